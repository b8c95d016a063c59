/*
 * Gates android.util.Log calls behind a bitmask level held in static state. Each severity has one
 * flag bit, and each public level ORs its own bit with every more severe one, so enabling a level
 * enables everything above it. setLogLevel stores the mask and recomputes five cached booleans.
 * Every v/d/i/w/e overload checks its boolean, replaces a null message with an empty string, and
 * forwards to Log under the caller's tag or the class's simple name.
 */
package com.valravia.android.base.utils;

import android.util.Log;

public class Logger {
    private static final String TAG = Logger.class.getSimpleName();

    /**
     * One bit per severity; the levels below are unions of these, and each boolean is set by
     * testing one bit with a nonzero AND.
     */
    private static final int LOG_FLAG_VERBOSE = 0x0001;
    private static final int LOG_FLAG_DEBUG = 0x0002;
    private static final int LOG_FLAG_INFO = 0x0004;
    private static final int LOG_FLAG_WARN = 0x0008;
    private static final int LOG_FLAG_ERROR = 0x0010;

    public static final int LOG_LEVEL_OFF = 0;
    public static final int LOG_LEVEL_ERROR = LOG_FLAG_ERROR;
    public static final int LOG_LEVEL_WARN = LOG_FLAG_ERROR | LOG_FLAG_WARN;
    public static final int LOG_LEVEL_INFO = LOG_FLAG_ERROR | LOG_FLAG_WARN | LOG_FLAG_INFO;
    public static final int LOG_LEVEL_DEBUG = LOG_FLAG_ERROR | LOG_FLAG_WARN | LOG_FLAG_INFO | LOG_FLAG_DEBUG;
    /**
     * LOG_LEVEL_VERBOSE sets all five bits, 0x1F; LOG_LEVEL_OFF is 0, so every check fails and
     * nothing is logged.
     */
    public static final int LOG_LEVEL_VERBOSE = LOG_FLAG_ERROR | LOG_FLAG_WARN | LOG_FLAG_INFO | LOG_FLAG_DEBUG | LOG_FLAG_VERBOSE;

    /**
     * Defaults to verbose, so everything logs until setLogLevel is called; the booleans below are
     * computed once from this initial value when the class loads.
     */
    private static int mLogLevel = LOG_LEVEL_VERBOSE;
    private static boolean VERBOSE = (mLogLevel & LOG_FLAG_VERBOSE) > 0;
    private static boolean DEBUG = (mLogLevel & LOG_FLAG_DEBUG) > 0;
    private static boolean INFO = (mLogLevel & LOG_FLAG_INFO) > 0;
    private static boolean WARN = (mLogLevel & LOG_FLAG_WARN) > 0;
    private static boolean ERROR = (mLogLevel & LOG_FLAG_ERROR) > 0;

    /**
     * Accepts any int, not only the LOG_LEVEL constants. For example LOG_LEVEL_WARN is 0x10|0x08 =
     * 0x18, which leaves WARN and ERROR true and VERBOSE, DEBUG and INFO false. The booleans must
     * be rederived here because the logging methods read only them, never mLogLevel.
     */
    public static void setLogLevel(int level) {
        mLogLevel = level;
        VERBOSE = (mLogLevel & LOG_FLAG_VERBOSE) > 0;
        DEBUG = (mLogLevel & LOG_FLAG_DEBUG) > 0;
        INFO = (mLogLevel & LOG_FLAG_INFO) > 0;
        WARN = (mLogLevel & LOG_FLAG_WARN) > 0;
        ERROR = (mLogLevel & LOG_FLAG_ERROR) > 0;
    }

    public static void v(String tag, String msg) {
        if (VERBOSE) {
            // A null message becomes an empty string so Log always receives non-null text; the
            // same substitution is repeated in every overload below.
            if (msg == null) msg = "";
            Log.v(tag, msg);
        }
    }

    public static void v(String tag, String msg, Throwable tr) {
        if (VERBOSE) {
            if (msg == null) msg = "";
            Log.v(tag, msg, tr);
        }
    }

    /**
     * Single-argument forms log under TAG, which is "Logger", rather than a caller-supplied tag.
     */
    public static void v(String msg) {
        if (VERBOSE) {
            if (msg == null) msg = "";
            Log.v(TAG, msg);
        }
    }

    public static void v(String msg, Throwable tr) {
        if (VERBOSE) {
            if (msg == null) msg = "";
            Log.v(TAG, msg, tr);
        }
    }


    public static void d(String tag, String msg) {
        if (DEBUG) {
            if (msg == null) msg = "";
            Log.d(tag, msg);
        }
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (DEBUG) {
            if (msg == null) msg = "";
            Log.d(tag, msg, tr);
        }
    }

    public static void d(String msg) {
        if (DEBUG) {
            if (msg == null) msg = "";
            Log.d(TAG, msg);
        }
    }

    public static void d(String msg, Throwable tr) {
        if (DEBUG) {
            if (msg == null) msg = "";
            Log.d(TAG, msg, tr);
        }
    }

    public static void e(String tag, String msg) {
        if (ERROR) {
            if (msg == null) msg = "";
            Log.e(tag, msg);
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (ERROR) {
            if (msg == null) msg = "";
            Log.e(tag, msg, tr);
        }
    }

    public static void e(String msg) {
        if (ERROR) {
            if (msg == null) msg = "";
            Log.e(TAG, msg);
        }
    }

    public static void e(String msg, Throwable tr) {
        if (ERROR) {
            if (msg == null) msg = "";
            Log.e(TAG, msg, tr);
        }
    }

    public static void i(String tag, String msg) {
        if (INFO) {
            if (msg == null) msg = "";
            Log.i(tag, msg);
        }
    }

    public static void i(String tag, String msg, Throwable tr) {
        if (INFO) {
            if (msg == null) msg = "";
            Log.i(tag, msg, tr);
        }
    }

    public static void i(String msg) {
        if (INFO) {
            if (msg == null) msg = "";
            Log.i(TAG, msg);
        }
    }

    public static void i(String msg, Throwable tr) {
        if (INFO) {
            if (msg == null) msg = "";
            Log.i(TAG, msg, tr);
        }
    }


    public static void w(String tag, String msg) {
        if (WARN) {
            if (msg == null) msg = "";
            Log.w(tag, msg);
        }
    }

    public static void w(String tag, String msg, Throwable tr) {
        if (WARN) {
            if (msg == null) msg = "";
            Log.w(tag, msg, tr);
        }
    }

    public static void w(String msg) {
        if (WARN) {
            if (msg == null) msg = "";
            Log.w(TAG, msg);
        }
    }

    public static void w(String msg, Throwable tr) {
        if (WARN) {
            if (msg == null) msg = "";
            Log.w(TAG, msg, tr);
        }
    }
}
