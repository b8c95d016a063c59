/*
 * Sends a single fire-and-forget JSON POST carrying the card id to the check_prompt endpoint on
 * the API host; both the success and the failure callbacks are empty, so callers get no result.
 */
package com.pritabex.module_check.api;

import com.valravia.android.base.exceptions.NetworkException;
import com.valravia.android.base.network.BaseApi;
import com.valravia.android.base.network.NetworkManager;
import com.valravia.android.base.network.UrlConstants;

import java.util.HashMap;

public class CheckPromptAPI extends BaseApi {

    @Override
    protected Object getTag() {
        return this;
    }

    @Override
    protected String host() {
        return UrlConstants.getApiHost();
    }

    public void postPrompt(String cardId) {
        // Capacity 1 matches the one entry put below.
        HashMap<String, Object> params = new HashMap<>(1);
        params.put("cardId", cardId);
        // The response is read as a String but then discarded.
        postJson(getTag(), "/kousuan/question/v1/check_prompt", params, null,
                String.class, new NetworkManager.NetworkListener<String>() {
                    @Override
                    public void onSuccess(String response) throws Exception {

                    }

                    @Override
                    public void onFailure(NetworkException error) {

                    }
                });
    }
}
