/*
 * Resolves storage directories for the app through the current application context. Each lookup
 * catches and logs failures. The app-specific folder falls back to internal storage, so it returns
 * a usable path even when external storage is unavailable.
 */
package com.renralin.api.utils;

import android.os.Environment;
import android.text.TextUtils;

import com.common.common.UserAppHelper;

public class FileUtils {
    private static final String TAG = "FileUtils";
    /** 二级目录 */
    public static final String LOCATDIR = "api";

    /**
     * getExternalFilesDir returns null when shared storage is unavailable. The following
     * getAbsolutePath then throws and is caught, so this method returns null in that case.
     */
    public static String getExternalDownload() {
        String path = null;
        try {
            path = UserAppHelper.curApp().getExternalFilesDir(
                    Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.LogD(TAG, " e : " + e.getMessage());
        }
        return path;
    }

    public static String getLocatDirPath() {
        String path = null;
        try {
            path = UserAppHelper.curApp().getExternalFilesDir(LOCATDIR)
                    .getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.LogD(TAG, " e : " + e.getMessage());
        }
        // Covers both a caught exception and an empty path. The internal files directory always
        // exists for the app, so callers get a non-empty path.
        if (TextUtils.isEmpty(path)) {
            path = UserAppHelper.curApp().getFilesDir().getAbsolutePath();
        }
        return path;
    }
}
