/* Stand-in for com.baijiahulian.common.networkv2 (not served): only the members this project calls. */
package com.baijiahulian.common.networkv2;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * Passes a request body through and tells a listener how many bytes have been written.
 */
class ProgressRequestBody extends RequestBody {

    interface Listener {
        void onProgress(long done, long total);
    }

    private final RequestBody mDelegate;
    private volatile Listener mListener;

    ProgressRequestBody(RequestBody delegate) {
        mDelegate = delegate;
    }

    void setListener(Listener listener) {
        mListener = listener;
    }

    @Override
    public MediaType contentType() {
        return mDelegate.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return mDelegate.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        final Listener listener = mListener;
        if (listener == null) {
            mDelegate.writeTo(sink);
            return;
        }
        final long total = contentLength();
        BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
            private long mDone;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                mDone += byteCount;
                listener.onProgress(mDone, total);
            }
        });
        mDelegate.writeTo(counting);
        counting.flush();
    }
}
