/*
 * Runs a callback's runInBackground step inside doInBackground and then its runInMain step from
 * onPostExecute, using a ReAsyncTask.
 */
package com.valravia.android.base.utils;

public class DispatchAsync {

    public static void dispatchAsync(DispatchRunnable dispatchRunnable) {

        new DispatchAsyncTask().execute(dispatchRunnable);
    }

    public interface DispatchRunnable {
        void runInBackground();

        void runInMain();
    }

    private static final class DispatchAsyncTask extends ReAsyncTask<DispatchRunnable, Void, DispatchRunnable> {

        @Override
        protected DispatchRunnable doInBackground(DispatchAsync.DispatchRunnable... params) {
            // Only the first runnable is used. With none, null is returned and onPostExecute skips
            // runInMain.
            if (params == null || params.length == 0) {
                return null;
            }

            DispatchRunnable runnable = params[0];

            runnable.runInBackground();

            // The same runnable is returned so onPostExecute can call its second step.
            return runnable;
        }

        @Override
        protected void onPostExecute(DispatchRunnable runnable) {
            if (runnable != null) {
                runnable.runInMain();
            }
        }
    }

}
