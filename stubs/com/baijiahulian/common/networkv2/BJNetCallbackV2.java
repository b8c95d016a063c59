/* Stand-in for com.baijiahulian.common.networkv2 (not served): only the members this project calls. */
package com.baijiahulian.common.networkv2;

import okhttp3.Call;

/**
 * Result of a request with the OkHttp call it belongs to (the one BJNetCall.getCall() returns;
 * null when the request was refused before a call existed). Called on the OkHttp worker thread.
 */
public abstract class BJNetCallbackV2 {

    public abstract void onFailure(Call call, HttpException e);

    public abstract void onResponse(Call call, BJResponse response);
}
