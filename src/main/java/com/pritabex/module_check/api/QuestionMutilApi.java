/*
 * Posts the card id and a list of scan results to the multi-analysis endpoint, and passes the
 * caller's listener a response parsed as an ErrorInfo array.
 */
package com.pritabex.module_check.api;

import com.valravia.android.base.network.BaseApi;
import com.valravia.android.base.network.NetworkManager;
import com.valravia.android.base.network.UrlConstants;
import com.valravia.kousuan.module_common.model.ErrorInfo;
import com.valravia.kousuan.module_common.model.ScanResultModel;

import java.util.HashMap;
import java.util.List;

public class QuestionMutilApi extends BaseApi {

    @Override
    protected Object getTag() {
        return this;
    }

    @Override
    protected String host() {
        return UrlConstants.getApiHost();
    }

    public void questionMutil(String cardId, List<ScanResultModel.Result> result, NetworkManager.NetworkListener listener) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("cardID", cardId);
        // The result list goes into the body as is, under the key errors; turning it into JSON is
        // left to postJson.
        params.put("errors", result);
        postJson(getTag(), "/kousuan/question/v1/analysis/multi", params, null, ErrorInfo[].class, listener);
    }
}
