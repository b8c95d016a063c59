/*
 * Asks for analysis of several errors on one scanned card. It posts the card id and the list of
 * scan results under "errors", and parses the reply as ErrorInfo[]. Each instance uses itself as
 * the request tag.
 */
package com.valravia.arithmetic.api;

import com.valravia.android.base.network.BaseApi;
import com.valravia.android.base.network.NetworkManager;
import com.valravia.android.base.network.UrlConstants;
import com.valravia.android.base.utils.Logger;
import com.valravia.arithmetic.model.ErrorInfo;
import com.valravia.camera.model.ScanResultModel;

import java.util.HashMap;
import java.util.List;

public class QuestionMutilApi extends BaseApi {
    @Override
    protected String host() {
        return UrlConstants.getApiHost();
    }
    public void questionMutil(String cardId, List<ScanResultModel.Result> errorIds, NetworkManager.NetworkListener networkListener){
        HashMap<String, Object> params = new HashMap<>();
        params.put("cardID", cardId);
        // The list of ScanResultModel.Result objects is put into the map as is, so postJson
        // serializes each result object into the request body.
        params.put("errors", errorIds);
        Logger.d("wgj QuestionMutilApi","questionMutil");
        postJson(getTag(),"/kousuan/question/analysis/multi", params, null, ErrorInfo[].class, networkListener);

    }

    @Override
    protected Object getTag() {
        return this;
    }
}
