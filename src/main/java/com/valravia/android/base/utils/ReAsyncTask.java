package com.valravia.android.base.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A small stand-in for the deprecated AsyncTask: doInBackground runs on a shared worker pool and
 * onPostExecute on the main thread with its result.
 */
public abstract class ReAsyncTask<Params, Progress, Result> {

    /**
     * A cached pool starts a new thread whenever none is idle, so tasks run in parallel and their
     * results can arrive in any order.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    protected abstract Result doInBackground(Params... params);

    protected void onPreExecute() {
    }

    protected void onPostExecute(Result result) {
    }

    /**
     * Call on the main thread: onPreExecute runs at once, the rest as described above.
     */
    @SafeVarargs
    public final ReAsyncTask<Params, Progress, Result> execute(final Params... params) {
        // Runs on the calling thread, so call execute on the main thread.
        onPreExecute();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // If this throws, onPostExecute is never called for the task.
                final Result result = doInBackground(params);
                MAIN_HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute(result);
                    }
                });
            }
        });
        // Returned for chaining; the task cannot be cancelled.
        return this;
    }
}
