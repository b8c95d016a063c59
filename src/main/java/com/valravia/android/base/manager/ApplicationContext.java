/*
 * Keeps the Application in a process-wide singleton, so code without a Context can reach it
 * through getInstance().get().
 */
package com.valravia.android.base.manager;

import android.app.Application;

public class ApplicationContext {
    private static ApplicationContext sInstance;
    private final Application mContext;

    private ApplicationContext(Application application) {
        mContext = application;
    }

    public static void initialize(Application application) {
        // Only the first call creates the instance; later calls are ignored, so the first
        // Application passed in is the one kept.
        if(sInstance == null) {
            sInstance = new ApplicationContext(application);
        }
    }

    public static ApplicationContext getInstance() {
        // getInstance throws until initialize has run.
        if(sInstance == null) {
            throw new IllegalStateException("Application context was not initialized.");
        }
        return sInstance;
    }

    public Application get() {
        return mContext;
    }

}
