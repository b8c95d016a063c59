/*
 * Requests explanations for several questions at once. The recognition card ID and the list of
 * recognition results are posted as cardID and errors, and the reply is parsed as an array of
 * ErrorInfo for the listener.
 */
package com.valravia.kousuan.module_common.api;

import com.valravia.android.base.network.BaseApi;
import com.valravia.android.base.network.NetworkManager;
import com.valravia.android.base.network.UrlConstants;
import com.valravia.kousuan.module_common.model.ErrorInfo;
import com.valravia.kousuan.module_common.model.ScanResultModel;

import java.util.HashMap;
import java.util.List;

public class QuestionMutilApi extends BaseApi {
    @Override
    protected String host() {
        return UrlConstants.getApiHost();
    }

    /**
     * 查询多道题的解析
     * @param cardID 拍照的识别ID
     * @param result 识别结果（批改中的）
     * @param listener
     */
    public void questionMutil(String cardID, List<ScanResultModel.Result> result, NetworkManager.NetworkListener listener) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("cardID",cardID);
        map.put("errors",result);
        // The request tag comes from getTag, which returns this instance.
        postJson(getTag(), "/kousuan/question/v1/analysis/multi", map, null, ErrorInfo[].class, listener);
    }

    @Override
    protected Object getTag() {
        return this;
    }
}
