/* Stand-in for com.baijiahulian.common.networkv2 (not served): only the members this project calls. */
package com.baijiahulian.common.networkv2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

/**
 * Makes calls on one BJNetworkClient and keeps the running ones, so they can be cancelled by the
 * tag given to BJNetCall.executeAsync.
 */
public class BJNetRequestManager {

    public enum HttpMethod {
        GET, POST
    }

    private final BJNetworkClient mClient;
    private final List<BJNetCall> mRunningCalls = new ArrayList<>();

    public BJNetRequestManager(BJNetworkClient client) {
        mClient = client;
    }

    public BJNetCall newGetCall(String url) {
        return newGetCall(url, null);
    }

    public BJNetCall newGetCall(String url, Map<String, String> headers) {
        Request request;
        try {
            request = newRequestBuilder(url, headers).get().build();
        } catch (RuntimeException e) {
            return new BJNetCall(this, e);
        }
        return new BJNetCall(this, mClient.getOkHttpClient().newCall(request), null, null);
    }

    public BJNetCall newPostCall(String url, BJRequestBody requestBody) {
        return newPostCall(url, requestBody, null);
    }

    public BJNetCall newPostCall(String url, BJRequestBody requestBody, Map<String, String> headers) {
        ProgressRequestBody body = new ProgressRequestBody(requestBody.getRequestBody());
        Request request;
        try {
            request = newRequestBuilder(url, headers).post(body).build();
        } catch (RuntimeException e) {
            return new BJNetCall(this, e);
        }
        return new BJNetCall(this, mClient.getOkHttpClient().newCall(request), body, null);
    }

    /** GET url and save the response body to targetFile. */
    public BJNetCall newDownloadCall(String url, File targetFile) {
        return newDownloadCall(url, targetFile, null, null);
    }

    /** Like newDownloadCall(url, targetFile), but POSTs requestBody when there is one. */
    public BJNetCall newDownloadCall(String url, File targetFile, Map<String, String> headers,
                                     BJRequestBody requestBody) {
        Request request;
        try {
            Request.Builder builder = newRequestBuilder(url, headers);
            if (requestBody != null) {
                builder.post(requestBody.getRequestBody());
            } else {
                builder.get();
            }
            request = builder.build();
        } catch (RuntimeException e) {
            return new BJNetCall(this, e);
        }
        return new BJNetCall(this, mClient.getOkHttpClient().newCall(request), null, targetFile);
    }

    /**
     * Cancels every running call started with this tag (a null tag matches the calls started
     * with a null tag). Cancelled calls report nothing to their callbacks.
     */
    public void cancelCalls(Object tag) {
        List<BJNetCall> matched = new ArrayList<>();
        synchronized (mRunningCalls) {
            for (BJNetCall call : mRunningCalls) {
                Object callTag = call.getTag();
                if (tag == null ? callTag == null : tag.equals(callTag)) {
                    matched.add(call);
                }
            }
        }
        for (BJNetCall call : matched) {
            call.getCall().cancel();
        }
    }

    void onCallStarted(BJNetCall call) {
        synchronized (mRunningCalls) {
            mRunningCalls.add(call);
        }
    }

    void onCallFinished(BJNetCall call) {
        synchronized (mRunningCalls) {
            mRunningCalls.remove(call);
        }
    }

    private static Request.Builder newRequestBuilder(String url, Map<String, String> headers) {
        Request.Builder builder = new Request.Builder().url(url);
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    builder.header(entry.getKey(), entry.getValue());
                }
            }
        }
        return builder;
    }
}
