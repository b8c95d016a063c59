/*
 * Gates Android log output behind one process-wide level: setDebug stores the threshold, and each
 * d, i and e call prints through android.util.Log only if its level passes, using a fixed default
 * tag when none is given.
 */
package com.valravia.hubble.sdk.utils;

import android.util.Log;

import com.valravia.hubble.sdk.model.LogLevel;

/**
 * Log 打印工具类
 */
public class Logger {

    private static String DEFAULT_TAG = "HubbleStatisticsSDK";

    private static LogLevel DEBUG_LEVEL = LogLevel.off;

    public static void setDebug(LogLevel level) {
        DEBUG_LEVEL = level;
    }

    public static LogLevel getDebug() {
        return DEBUG_LEVEL;
    }

    public static void d(String log) {
        d(DEFAULT_TAG, log);
    }

    public static void d(String TAG, String log) {
        // Prints when the message level's value is at least the threshold's value; with the
        // default of off, what prints depends on where LogLevel places off relative to the other
        // levels.
        if (LogLevel.debug.getValue() >= DEBUG_LEVEL.getValue()) {
            Log.d(TAG, log);
        }
    }

    public static void i(String log) {
        i(DEFAULT_TAG, log);
    }

    public static void i(String TAG, String log) {
        if (LogLevel.info.getValue() >= DEBUG_LEVEL.getValue()) {
            Log.i(TAG, log);
        }
    }

    public static void e(String log) {
        e(DEFAULT_TAG, log);
    }

    public static void e(String TAG, String log) {
        if (LogLevel.error.getValue() >= DEBUG_LEVEL.getValue()) {
            Log.e(TAG, log);
        }
    }

}
