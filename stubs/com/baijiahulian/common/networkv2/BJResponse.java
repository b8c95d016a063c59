/* Stand-in for com.baijiahulian.common.networkv2 (not served): only the members this project calls. */
package com.baijiahulian.common.networkv2;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Wraps an OkHttp response. The body is read once, on the first getResponseString(), and kept.
 */
public class BJResponse {

    private final Response mResponse;
    private String mBodyString;

    BJResponse(Response response) {
        mResponse = response;
    }

    public boolean isSuccessful() {
        return mResponse.isSuccessful();
    }

    public int code() {
        return mResponse.code();
    }

    public String message() {
        return mResponse.message();
    }

    public synchronized String getResponseString() throws IOException {
        if (mBodyString == null) {
            ResponseBody body = mResponse.body();
            mBodyString = body == null ? "" : body.string();
        }
        return mBodyString;
    }

    public Response getResponse() {
        return mResponse;
    }

    void close() {
        mResponse.close();
    }
}
