/*
 * Reports a wrong result for a card by posting the card id and the error index. The server reply
 * is read as a plain String, and each instance uses itself as the request tag.
 */
package com.valravia.arithmetic.api;

import com.valravia.android.base.network.BaseApi;
import com.valravia.android.base.network.NetworkManager;
import com.valravia.android.base.network.UrlConstants;

import java.util.HashMap;

public class ErrorResultReportAPI extends BaseApi {
    @Override
    protected String host() {
        return UrlConstants.getApiHost();
    }

    public void reportError(String cardId, String arrIndex, NetworkManager.NetworkListener networkListener){
        HashMap<String, Object> params = new HashMap<>();
        // The parameter arrIndex is sent under the key "errorID", so callers pass the index as a
        // string.
        params.put("cardID", cardId);
        params.put("errorID", arrIndex);
        postJson(getTag(),"/kousuan/experience/feedback/problem", params, null, String.class, networkListener);
    }

    @Override
    protected Object getTag() {
        return this;
    }
}
