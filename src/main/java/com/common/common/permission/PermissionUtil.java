/*
 * Static helpers that check and request runtime permissions. Each one returns a fixed answer below
 * Android 6.0, where permissions are granted at install. The album check also treats Android 10
 * and above as always allowed.
 */
package com.common.common.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;

public class PermissionUtil {
    /**
     * 相册权限
     */
    public static final int PERMISSION_REQUEST_CODE_WRITE_MEDIA = 9911;


    /**
     * 检查是否授予权限
     */
    public static boolean hasPermission(final Context context, String permission) {
        // Install-time grants make every permission count as granted on older versions.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true;

        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 申请权限
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(permissions, requestCode);
        }
    }

    /**
     * 检查相册权限
     */
    public static boolean checkAlbumPermission(Context activity) {
        // From Android 10 the album check returns true without checking any permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return true;
        }
        return PermissionUtil.hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Returns the permissions not yet granted, in input order. It returns null rather than an
     * empty array when none are denied or below Android 6.0, so callers must test for null.
     */
    public static String[] getDeniedPermissions(Context context, String[] permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ArrayList<String> deniedPermissions = new ArrayList<>();
            for (String permission : permissions) {
                if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    deniedPermissions.add(permission);
                }
            }

            if (deniedPermissions.size() > 0) {
                String[] result = deniedPermissions.toArray(new String[deniedPermissions.size()]);
                return result;
            }
        }

        return null;
    }
}
