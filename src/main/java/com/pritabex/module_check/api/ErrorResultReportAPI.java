/*
 * Posts a card id and an error id as JSON to the feedback problem endpoint, reading the reply as a
 * String and handing it to the caller's listener.
 */
package com.pritabex.module_check.api;

import com.valravia.android.base.network.BaseApi;
import com.valravia.android.base.network.NetworkManager;
import com.valravia.android.base.network.UrlConstants;

import java.util.HashMap;

public class ErrorResultReportAPI extends BaseApi {
    @Override
    protected Object getTag() {
        return this;
    }

    @Override
    protected String host() {
        return UrlConstants.getApiHost();
    }

    public void reportError(String cardId, String errorId, NetworkManager.NetworkListener listener) {
        HashMap<String, Object> params = new HashMap<>();
        // Keys are spelled cardID and errorID, unlike the cardId key in CheckPromptAPI.
        params.put("cardID", cardId);
        params.put("errorID", errorId);
        postJson(getTag(), "/kousuan/experience/feedback/problem", params, null, String.class, listener);
    }
}
