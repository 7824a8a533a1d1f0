/*
 * Asks for the notification permission on Android 13 and later when it is missing and no rationale
 * is due. Apps targeting API 33 or higher get the runtime request, and apps targeting lower get a
 * notification channel instead. On older devices it only logs.
 */
package com.common.common.permission;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.common.common.utils.Logger;

public class NotificationHelper {

    public static String TAG = "NotificationHelper";
    /**
     * Spelled out as a literal because Manifest.permission only exposes this name from API 33.
     */
    public static final String POST_NOTIFICATIONS = "android.permission.POST_NOTIFICATIONS";


    public static void callNotificationPermission(Activity activity) {
        boolean useRequestPermission = false;
        // The app's target SDK, not the device's version, decides which path is taken.
        int ver = activity.getApplication().getApplicationInfo().targetSdkVersion;
        if (ver >= 33) {
            useRequestPermission = true;
        }
        if (Build.VERSION.SDK_INT >= 33) {
            if (ContextCompat.checkSelfPermission(activity, POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {

                // When a rationale should be shown, nothing is requested at all.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, POST_NOTIFICATIONS)) {
                    if (useRequestPermission){
                        requestNotificationPermission(activity);
                        Logger.LogD(TAG, "当前满足申请权限的条件，使用正常权限申请的方式处理");
                    }else{
                        // On Android 13, apps targeting API 32 or lower get the system
                        // notification prompt when they create a notification channel, which is
                        // what this path relies on.
                        createNotificationChannel(activity);
                        Logger.LogD(TAG, "当前满足申请权限的条件，部署版本较低，使用通知渠道方式开启");
                    }

                }
            }
        } else {
            Logger.LogD(TAG, "当前不满足申请权限的条件");
        }
    }


    private static void createNotificationChannel(Activity context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channel id and name are the same literal, with default importance and an empty
            // description.
            NotificationChannel importance = NotificationChannelFactory.createNotificationChannel("NOTICIFICATION_ACTIVATE", "NOTICIFICATION_ACTIVATE", NotificationManager.IMPORTANCE_DEFAULT);
            importance.setDescription("");
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(importance);
        }
    }

    /**
     * Repeats the version, grant and rationale checks so it can be called on its own; results
     * return with request code 100, which CommonPermissionHelper does not handle.
     */
    public static void requestNotificationPermission(Activity activity) {
        if (Build.VERSION.SDK_INT >= 33) {
            if (ContextCompat.checkSelfPermission(activity, POST_NOTIFICATIONS) == PackageManager.PERMISSION_DENIED) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, POST_NOTIFICATIONS)) {
                    ActivityCompat.requestPermissions(activity, new String[]{POST_NOTIFICATIONS}, 100);
                }
            }
        }
    }
}
