/*
 * Issues the launch-time update check as a JSON POST whose response is parsed into AppUpdate, and
 * downloads a configuration file into the app cache directory. Both requests are tagged with this
 * API instance.
 */
package com.valravia.kousuan.module_main.api;

import android.content.Context;

import com.valravia.android.base.network.BaseApi;
import com.valravia.android.base.network.NetworkManager;
import com.valravia.android.base.network.UrlConstants;
import com.valravia.kousuan.module_common.model.AppUpdate;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class CheckAppUpdateApi extends BaseApi {

    @Override
    protected String host() {
        return UrlConstants.getApiHost();
    }

    /**
     * 获取最新版本
     */
    public void checkUpdateApp(String lastVersion, NetworkManager.NetworkListener listener) {
        Map<String, Object> param = new HashMap<>();
        // The server receives the caller's current version under the key lastVersion.
        param.put("lastVersion", lastVersion);
        postJson(getTag(), "/kousuan/user/v1/launch", param, null, AppUpdate.class, listener);
    }

    public void getHandConfig(Context context, String url, NetworkManager.NetworkProgressListener<File> listener) {
        // The file name is fixed, so each download replaces the previous copy in the cache
        // directory.
        File savePath = new File(context.getCacheDir(), "handocr_setup_file.txt");//保存的位置；
        downloadFile(getTag(), url, savePath, listener);
    }

    @Override
    protected Object getTag() {
        return this;
    }

}
