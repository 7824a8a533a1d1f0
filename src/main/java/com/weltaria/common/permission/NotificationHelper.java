/*
 * Handles the notification permission on devices running API 33 or later.
 * callNotificationPermission acts only when the permission is missing and no rationale is due. It
 * requests POST_NOTIFICATIONS if the app targets 33 or higher, and otherwise registers a
 * default-importance notification channel. requestNotificationPermission repeats the device and
 * permission checks before asking, so it can also be called on its own.
 */
package com.weltaria.common.permission;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.weltaria.common.utils.DBTLogger;

public class NotificationHelper {
    public static String TAG = "NotificationHelper";

    /**
     * Spelled as a literal, so the code does not depend on Manifest.permission.POST_NOTIFICATIONS
     * existing in the compile SDK.
     */
    public static final String POST_NOTIFICATIONS = "android.permission.POST_NOTIFICATIONS";

    public static void callNotificationPermission(Activity activity) {
        ApplicationInfo appInfo = activity.getApplication().getApplicationInfo();
        // isUpSdk tests the app's target level, while isMInOS tests the running device. Both must
        // reach 33 to take the direct request path.
        boolean isUpSdk = appInfo.targetSdkVersion >= 33;
        boolean isMInOS = Build.VERSION.SDK_INT >= 33;
        if (isMInOS) {
            if (ContextCompat.checkSelfPermission(activity, POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
                    && !ActivityCompat.shouldShowRequestPermissionRationale(activity, POST_NOTIFICATIONS)) {
                if (isUpSdk) {
                    requestNotificationPermission(activity);//使用正常权限申请的方式处理
                    DBTLogger.LogD(TAG, "当前满足申请权限的条件，使用正常权限申请的方式处理");
                } else {
                    // On Android 13, when an app targeting a lower level creates its first
                    // notification channel, the system shows its own notification prompt.
                    createNotificationChannel(activity);
                    DBTLogger.LogD(TAG, "当前满足申请权限的条件，部署版本较低，使用通知渠道方式开启");
                }
            }
        } else {
            DBTLogger.LogD(TAG, "当前不满足申请权限的条件");
        }
    }

    private static void createNotificationChannel(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "NOTICIFICATION_ACTIVATE";
            String description = "";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            // The channel id and its visible name are the same string. Reached from
            // callNotificationPermission, the O check always passes, because that path only runs
            // at 33 or above.
            NotificationChannel channel = new NotificationChannel(name.toString(), name, importance);
            channel.setDescription(description);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = activity.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    public static void requestNotificationPermission(Activity activity) {
        if (Build.VERSION.SDK_INT >= 33
                // 判断当前 activity 在使用通知权限
                && ContextCompat.checkSelfPermission(
                activity, POST_NOTIFICATIONS) == PackageManager.PERMISSION_DENIED
                // 判断是否确认拒绝系统通知权限请求的 Android 13 设备
                && !ActivityCompat.shouldShowRequestPermissionRationale(
                activity, POST_NOTIFICATIONS)) {
            // Request code 100 differs from CommonPermissionHelper's 2433, so
            // requestPermissionsResult there ignores this result and returns false.
            ActivityCompat.requestPermissions(activity,
                    new String[]{POST_NOTIFICATIONS}, 100);
        }
    }
}
