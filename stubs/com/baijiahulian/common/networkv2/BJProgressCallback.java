/* Stand-in for com.baijiahulian.common.networkv2 (not served): only the members this project calls. */
package com.baijiahulian.common.networkv2;

/**
 * BJNetCallback that also hears how much of the request body has been sent.
 */
public abstract class BJProgressCallback extends BJNetCallback {

    public abstract void onProgress(long done, long total);
}
