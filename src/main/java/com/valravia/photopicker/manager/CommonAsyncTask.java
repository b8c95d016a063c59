/*
 * Runs one task's runInBackground on an AsyncTask worker thread, then its runInMain on the main
 * thread once the first returns.
 */
package com.valravia.photopicker.manager;

import android.os.AsyncTask;

public class CommonAsyncTask {

    public interface DisPatchRunnable {
        void runInBackground();

        void runInMain();
    }

    public static void dispatchAsync(DisPatchRunnable task) {
        new DispatchAsyncTask().execute(task);
    }

    private static final class DispatchAsyncTask extends AsyncTask<DisPatchRunnable, Void, DisPatchRunnable> {

        @Override
        protected DisPatchRunnable doInBackground(DisPatchRunnable... params) {
            // Only the first task is used; with none, onPostExecute receives null and does
            // nothing.
            if (params == null || params.length == 0) {
                return null;
            }
            DisPatchRunnable task = params[0];
            task.runInBackground();
            return task;
        }

        @Override
        protected void onPostExecute(DisPatchRunnable runnable) {
            if (runnable != null) {
                runnable.runInMain();
            }
        }
    }
}
