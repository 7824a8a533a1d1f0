/*
 * Static log gate: every call is dropped until setEnableLog(true) is called, because the flag
 * starts false.
 */
package com.common.net.utils;

import android.util.Log;

/**
 * The library's log, switched by the debug flag of NetConfiguration.
 */
public class NLog {

    private static boolean enableLog = false;

    public static void setEnableLog(boolean enable) {
        enableLog = enable;
    }

    public static void i(String tag, String msg) {
        if (enableLog) {
            // String.valueOf turns a null message into the text "null" before it reaches Log; d
            // and e do the same.
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (enableLog) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (enableLog) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
