/*
 * Forwards messages to the Android log at the matching level, but only while the static isShowLog
 * flag is on.
 */
package com.common.common.certification;

public class LogControl {

    public static void v(String TAG, String msg){
        if(isShowLog){
            android.util.Log.v(TAG, msg);
        }
    }

    public static void d(String TAG, String msg){
        if(isShowLog){
            android.util.Log.d(TAG, msg);
        }
    }

    public static void i(String TAG, String msg){
        if(isShowLog){
            android.util.Log.i(TAG, msg);
        }
    }

    public static void w(String TAG, String msg){
        if(isShowLog){
            android.util.Log.w(TAG, msg);
        }
    }

    public static void e(String TAG, String msg){
        if(isShowLog){
            android.util.Log.e(TAG, msg);
        }
    }

    /**
     * Off by default; CertificationManager.showLogConsole sets it.
     */
    static boolean isShowLog = false;
}
