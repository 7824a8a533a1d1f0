/*
 * Wraps android.util.Log behind a switch set by UserAppHelper's debug flag or by a test-tool
 * marker file on external storage. isTestModel resolves the marker once per process, after the
 * application exists, and caches the answer in sTestModel; before that it reports false without
 * caching. The debug and info helpers check isShowLog on every call, while error output and
 * noRemoveLogD skip the check.
 */
package com.common.common.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.common.common.Constant;
import com.common.common.UserAppHelper;

import java.io.File;

/**
 * 日志工具：包装 android.util.Log 和调试开关。
 * LogD/LogI 只在调试开关打开时输出；LogE 和 noRemoveLogD 总是输出。
 */
public class Logger {
    public static final String TAG = "COM-Logger";

    /**
     * 测试工具文件的路径前缀：sdcard/APP_TOOLS/appKey_CommonTestModel。该文件存在时打开日志，
     * 并记下这个路径（ChannelUtil 在它后面接 "_渠道" 查找改渠道的文件）。
     */
    public static String logPath = "";

    /**
     * null means the marker has not been checked yet. Once set, it is never re-evaluated, so a
     * marker file added later takes effect only after a restart.
     */
    private static Boolean sTestModel;

    /**
     * 调试包（Constant.DEBUGMODE 或 debuggable）或测试工具文件存在时为 true。
     */
    public static boolean isShowLog() {
        return UserAppHelper.isShowLog() || isTestModel();
    }

    private static boolean isTestModel() {
        if (sTestModel != null) {
            return sTestModel;
        }
        Context context = UserAppHelper.curApp();
        // Returning without setting sTestModel lets a later call retry once curApp is available.
        if (context == null) {
            // 还没有 Application，下次再查
            return false;
        }
        // It is set to false before the check, so an exception during the check still leaves a
        // cached false.
        sTestModel = false;
        try {
            String appKey = CommonUtil.getAppKey(Constant.sAppType.name(), context);
            // The path includes the app key, so each app has its own marker file.
            String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "APP_TOOLS" + File.separator + appKey + "_CommonTestModel";
            if (new File(path).exists()) {
                logPath = path;
                sTestModel = true;
            }
        } catch (Exception e) {
            Log.e(TAG, "check test model failed: " + e);
        }
        return sTestModel;
    }

    public static void LogD(String msg) {
        LogD(TAG, msg);
    }

    public static void LogD(String tag, String msg) {
        if (isShowLog()) {
            // String.valueOf makes a null message log as the text "null".
            Log.d(tag, String.valueOf(msg));
        }
    }

    /**
     * 发布包里也保留的日志
     */
    public static void noRemoveLogD(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void LogI(String tag, String msg) {
        if (isShowLog()) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void LogE(String msg) {
        LogE(TAG, msg);
    }

    public static void LogE(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void LogE(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }
}
