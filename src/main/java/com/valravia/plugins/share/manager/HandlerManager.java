/*
 * Process-wide singleton holding two Handlers, each created lazily. One runs on the main looper
 * and delivers work to the UI thread; the other runs on a background daemon HandlerThread. Each
 * Handler is built on its first request, and the same instance is returned afterwards.
 */
package com.valravia.plugins.share.manager;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public class HandlerManager {

    private Handler mMainHandler;

    private Handler mThreadHandler;

    private HandlerManager() {
    }

    private static class HandlerManagerHolder {
        private static HandlerManager INSTANCE = new HandlerManager();
    }

    public static HandlerManager getInstance() {
        return HandlerManagerHolder.INSTANCE;
    }

    public Handler getMainHandler() {
        if (mMainHandler == null) {
            mMainHandler = new Handler(Looper.getMainLooper());
        }
        return mMainHandler;
    }

    public Handler getThreadHandler() {
        if (mThreadHandler == null) {
            // start() must come before getLooper(), which returns null for a thread that is not
            // alive.
            HandlerThread handlerThread = new HandlerThread("handlerThread");
            handlerThread.setDaemon(true);
            handlerThread.start();
            mThreadHandler = new Handler(handlerThread.getLooper());
        }
        return mThreadHandler;
    }
}
