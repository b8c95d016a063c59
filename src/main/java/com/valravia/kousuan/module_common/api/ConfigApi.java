/*
 * Downloads the recognition config file from a given URL into a target file, reporting progress
 * through the listener and tagging the request with this API instance.
 */
package com.valravia.kousuan.module_common.api;

import com.valravia.android.base.network.BaseApi;
import com.valravia.android.base.network.NetworkManager;
import com.valravia.android.base.network.UrlConstants;

import java.io.File;

public class ConfigApi extends BaseApi {
    @Override
    protected String host() {
        return UrlConstants.getApiHost();
    }

    /**
     * 下载识别配置文件
     * @param file 下载目标文件
     * @param url  下载路径
     * @param listener 下载回调
     */
    public void getHandConfig(File file, String url, NetworkManager.NetworkProgressListener<File> listener) {
        downloadFile(getTag(), url, null, file, listener);
    }

    @Override
    protected Object getTag() {
        return this;
    }
}
