/*
 * Reports how long a card check took by posting the card id and an integer cost to the
 * question_check endpoint.
 */
package com.pritabex.module_check.api;

import com.valravia.android.base.network.BaseApi;
import com.valravia.android.base.network.NetworkManager;
import com.valravia.android.base.network.UrlConstants;

import java.util.HashMap;

public class ScanTimeApi extends BaseApi {

    @Override
    protected Object getTag() {
        return this;
    }

    @Override
    protected String host() {
        return UrlConstants.getApiHost();
    }

    public void reportScanTime(String cardId, int cost, NetworkManager.NetworkListener listener) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", cardId);
        params.put("cost", cost);
        // No response class is given here, whereas the other requests pass String or ErrorInfo[].
        postJson(getTag(), "/kousuan/question/v1/question_check", params, null, null, listener);
    }
}
