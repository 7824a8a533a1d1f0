/*
 * Reads the app's version name through a lazily created singleton, turning a null context or a
 * failed package lookup into an empty string.
 */
package com.common.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * 应用版本信息
 */
public class VersionUtils {
    private static final String TAG = "COM-VersionUtils";
    /**
     * volatile makes the double-checked creation in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile VersionUtils instance;

    private VersionUtils() {
    }

    public static VersionUtils getInstance() {
        if (instance == null) {
            synchronized (VersionUtils.class) {
                // Checked again under the lock, because two threads can both pass the outer test.
                if (instance == null) {
                    instance = new VersionUtils();
                }
            }
        }
        return instance;
    }

    private PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            Logger.LogE(TAG, "getPackageInfo failed: " + e);
            // Failures are logged and become null, which getVersionName turns into "".
            return null;
        }
    }

    /**
     * versionName，取不到时为 ""
     */
    public String getVersionName(Context context) {
        PackageInfo info = context == null ? null : getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }
}
