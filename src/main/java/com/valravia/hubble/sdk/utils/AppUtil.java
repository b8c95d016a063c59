/*
 * Finds the calling process's name by matching its pid against the running app processes,
 * returning a fixed fallback text when none matches.
 */
package com.valravia.hubble.sdk.utils;

import android.app.ActivityManager;
import android.content.Context;

public class AppUtil {
    public static String getCurrProcessName(Context context) throws Exception {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) return appProcess.processName;
        }
        return "获取失败";
    }
}
