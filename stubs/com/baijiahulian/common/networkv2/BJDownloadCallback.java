/* Stand-in for com.baijiahulian.common.networkv2 (not served): only the members this project calls. */
package com.baijiahulian.common.networkv2;

import java.io.File;

/**
 * Result of a download; called on the OkHttp worker thread.
 */
public abstract class BJDownloadCallback {

    public abstract void onProgress(long done, long total);

    public abstract void onDownloadFinish(BJResponse response, File file);

    public abstract void onFailure(HttpException e);
}
