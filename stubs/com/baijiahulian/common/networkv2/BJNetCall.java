/* Stand-in for com.baijiahulian.common.networkv2 (not served): only the members this project calls. */
package com.baijiahulian.common.networkv2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * One request, run once with executeAsync. Callbacks come on the OkHttp worker thread; a call
 * cancelled through BJNetRequestManager.cancelCalls reports nothing. A request that could not be
 * built (e.g. a malformed url) fails through the callback at once, and getCall() is then null.
 */
public class BJNetCall {

    private static final int BUFFER_SIZE = 8 * 1024;

    private final BJNetRequestManager mManager;
    private final Call mCall;
    private final RuntimeException mBuildError;
    private final ProgressRequestBody mProgressBody;
    private final File mTargetFile;
    private volatile Object mTag;

    BJNetCall(BJNetRequestManager manager, Call call, ProgressRequestBody progressBody, File targetFile) {
        mManager = manager;
        mCall = call;
        mBuildError = null;
        mProgressBody = progressBody;
        mTargetFile = targetFile;
    }

    BJNetCall(BJNetRequestManager manager, RuntimeException buildError) {
        mManager = manager;
        mCall = null;
        mBuildError = buildError;
        mProgressBody = null;
        mTargetFile = null;
    }

    public Call getCall() {
        return mCall;
    }

    Object getTag() {
        return mTag;
    }

    /** A BJProgressCallback also hears the upload progress of a POST body. */
    public void executeAsync(Object tag, final BJNetCallback callback) {
        if (callback instanceof BJProgressCallback && mProgressBody != null) {
            mProgressBody.setListener(new ProgressRequestBody.Listener() {
                @Override
                public void onProgress(long done, long total) {
                    ((BJProgressCallback) callback).onProgress(done, total);
                }
            });
        }
        enqueue(tag, new Delivery() {
            @Override
            public void onFailure(Call call, HttpException e) {
                if (callback != null) {
                    callback.onFailure(e);
                }
            }

            @Override
            public void onResponse(Call call, BJResponse response) {
                if (callback != null) {
                    callback.onResponse(response);
                }
            }
        });
    }

    public void executeAsync(Object tag, final BJNetCallbackV2 callback) {
        enqueue(tag, new Delivery() {
            @Override
            public void onFailure(Call call, HttpException e) {
                if (callback != null) {
                    callback.onFailure(call, e);
                }
            }

            @Override
            public void onResponse(Call call, BJResponse response) {
                if (callback != null) {
                    callback.onResponse(call, response);
                }
            }
        });
    }

    /** Saves the body of a successful response to the target file, then calls onDownloadFinish. */
    public void executeAsync(Object tag, final BJDownloadCallback callback) {
        enqueue(tag, new Delivery() {
            @Override
            public void onFailure(Call call, HttpException e) {
                if (callback != null) {
                    callback.onFailure(e);
                }
            }

            @Override
            public void onResponse(Call call, BJResponse response) {
                if (!response.isSuccessful()) {
                    if (callback != null) {
                        callback.onFailure(new HttpException(response));
                    }
                    return;
                }
                try {
                    save(response.getResponse().body(), callback);
                } catch (IOException e) {
                    if (mTargetFile != null) {
                        mTargetFile.delete();
                    }
                    if (callback != null && !call.isCanceled()) {
                        callback.onFailure(new HttpException(e));
                    }
                    return;
                }
                if (callback != null) {
                    callback.onDownloadFinish(response, mTargetFile);
                }
            }
        });
    }

    private void save(ResponseBody body, BJDownloadCallback callback) throws IOException {
        if (mTargetFile == null) {
            throw new IOException("no target file");
        }
        File parent = mTargetFile.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        if (body == null) {
            throw new IOException("empty response body");
        }
        long total = body.contentLength();
        long done = 0;
        byte[] buffer = new byte[BUFFER_SIZE];
        InputStream in = body.byteStream();
        OutputStream out = new FileOutputStream(mTargetFile);
        try {
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                done += read;
                if (callback != null) {
                    callback.onProgress(done, total);
                }
            }
            out.flush();
        } finally {
            try {
                out.close();
            } finally {
                in.close();
            }
        }
    }

    private void enqueue(Object tag, final Delivery delivery) {
        if (mCall == null) {
            delivery.onFailure(null, new HttpException(mBuildError));
            return;
        }
        mTag = tag;
        mManager.onCallStarted(this);
        mCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mManager.onCallFinished(BJNetCall.this);
                if (!call.isCanceled()) {
                    delivery.onFailure(call, new HttpException(e));
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                mManager.onCallFinished(BJNetCall.this);
                BJResponse bjResponse = new BJResponse(response);
                try {
                    if (!call.isCanceled()) {
                        delivery.onResponse(call, bjResponse);
                    }
                } finally {
                    bjResponse.close();
                }
            }
        });
    }

    private interface Delivery {
        void onFailure(Call call, HttpException e);

        void onResponse(Call call, BJResponse response);
    }
}
