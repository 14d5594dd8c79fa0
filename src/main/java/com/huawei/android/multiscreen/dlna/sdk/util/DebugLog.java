package com.huawei.android.multiscreen.dlna.sdk.util;

import android.util.Log;

/**
 * Log wrap
 * 
 */
public final class DebugLog {

    /**
     * Prefixed to every caller tag, so tag "Dmc" is logged as "DLNA_SDK_Dmc".
     */
    private static final String DLNA_TAG = "DLNA_SDK_";
    private static boolean isPrintLog = true;
    /**
     * Minimum priority to print; the default of 2 (VERBOSE) lets every level through.
     */
    private static int level = 2;

    /**
     * These match the android.util.Log priority values, so a Log constant can be passed to
     * setLogLevel.
     */
    public static final int VERBOSE = 2;
    public static final int DEBUG = 3;
    public static final int INFO = 4;
    public static final int WARN = 5;
    public static final int ERROR = 6;

    public static boolean isPrintLog() {
        return isPrintLog;
    }

    /**
     * Turning this off suppresses all output regardless of the level.
     */
    public static void setPrintLog(boolean isPrintLog) {
        DebugLog.isPrintLog = isPrintLog;
    }

    public static int getLogLevel() {
        return level;
    }

    /**
     * A message prints only when its priority is at or above this value; for example level 5 keeps
     * WARN and ERROR and drops VERBOSE, DEBUG and INFO.
     */
    public static void setLogLevel(int logLevel) {
        DebugLog.level = logLevel;
    }

    /**
     * v
     * 
     * @param tag
     * @param msg
     * @return
     */
    public static int v(String tag, String msg) {

        // Returns -1 when the message is filtered out, otherwise what android.util.Log returns.
        int result = -1;
        if (isPrintLog && VERBOSE >= level) {
            result = Log.v(DLNA_TAG + tag, msg);
        }
        return result;
    }

    /**
     * v with exception;
     * 
     * @param tag
     * @param msg
     * @param tr
     * @return
     */
    public static int v(String tag, String msg, Throwable tr) {

        int result = -1;
        if (isPrintLog && VERBOSE >= level) {
            result = Log.v(DLNA_TAG + tag, msg, tr);
        }
        return result;
    }

    /**
     * d
     * 
     * @param tag
     * @param msg
     * @return
     */
    public static int d(String tag, String msg) {

        int result = -1;
        if (isPrintLog && DEBUG >= level) {
            result = Log.d(DLNA_TAG + tag, msg);
        }
        return result;
    }

    /**
     * d with exception;
     * 
     * @param tag
     * @param msg
     * @param tr
     * @return
     */
    public static int d(String tag, String msg, Throwable tr) {

        int result = -1;
        if (isPrintLog && DEBUG >= level) {
            result = Log.d(DLNA_TAG + tag, msg, tr);
        }
        return result;
    }

    /**
     * i
     * 
     * @param tag
     * @param msg
     * @return
     */
    public static int i(String tag, String msg) {

        int result = -1;
        if (isPrintLog && INFO >= level) {
            result = Log.i(DLNA_TAG + tag, msg);
        }
        return result;
    }

    /**
     * i with exception;
     * 
     * @param tag
     * @param msg
     * @param tr
     * @return
     */
    public static int i(String tag, String msg, Throwable tr) {

        int result = -1;
        if (isPrintLog && INFO >= level) {
            result = Log.i(DLNA_TAG + tag, msg, tr);
        }
        return result;
    }

    /**
     * w
     * 
     * @param tag
     * @param msg
     * @return
     */
    public static int w(String tag, String msg) {

        int result = -1;
        if (isPrintLog && WARN >= level) {
            result = Log.w(DLNA_TAG + tag, msg);
        }
        return result;
    }

    /**
     * w
     * 
     * @param tag
     * @param tr
     * @return
     */
    public static int w(String tag, Throwable tr) {

        int result = -1;
        if (isPrintLog && WARN >= level) {
            result = Log.w(DLNA_TAG + tag, tr);
        }
        return result;
    }

    /**
     * w with exception;
     * 
     * @param tag
     * @param msg
     * @param tr
     * @return
     */
    public static int w(String tag, String msg, Throwable tr) {

        int result = -1;
        if (isPrintLog && WARN >= level) {
            result = Log.w(DLNA_TAG + tag, msg, tr);
        }
        return result;
    }

    /**
     * e
     * 
     * @param tag
     * @param msg
     * @return
     */
    public static int e(String tag, String msg) {

        int result = -1;
        if (isPrintLog && ERROR >= level) {
            result = Log.e(DLNA_TAG + tag, msg);
        }
        return result;
    }

    /**
     * e with exception;
     * 
     * @param tag
     * @param msg
     * @param tr
     * @return
     */
    public static int e(String tag, String msg, Throwable tr) {

        int result = -1;
        if (isPrintLog && ERROR >= level) {
            result = Log.e(DLNA_TAG + tag, msg, tr);
        }
        return result;
    }

}
