/*
 * Wraps android.util.Log behind one process-wide switch that starts off: i and d are dropped until
 * setEnableLog(true) is called, while w and e always print.
 */
package com.common.newstatistic.utils;

import android.util.Log;

/**
 * Log of the statistics classes: info and debug lines only while enabled, warnings and errors
 * always.
 */
public class NDLog {
    /**
     * volatile, so a switch flipped on one thread is seen by logging calls on other threads.
     */
    private static volatile boolean enableLog = false;

    public static void setEnableLog(boolean enable) {
        enableLog = enable;
    }

    public static void i(String tag, String msg) {
        if (enableLog) {
            Log.i(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (enableLog) {
            Log.d(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
