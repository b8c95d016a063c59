/* Stand-in for com.baijiahulian.common.networkv2 (not served): only the members this project calls. */
package com.baijiahulian.common.networkv2;

/**
 * Result of a request; called on the OkHttp worker thread.
 */
public abstract class BJNetCallback {

    public abstract void onFailure(HttpException e);

    public abstract void onResponse(BJResponse response);
}
