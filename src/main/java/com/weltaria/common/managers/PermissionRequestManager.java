/*
 * Contract for permission handling: checking and requesting through callback interfaces, a request
 * variant with a frequency limit, and a hook for forwarding permission results. TAG is implicitly
 * public static final, so implementations use it directly in their log calls.
 */
package com.weltaria.common.managers;

import android.app.Activity;

import androidx.annotation.Keep;

import com.weltaria.common.permission.CommonPermissionInterface;
import com.weltaria.common.permission.PermissionResultInterface;

@Keep
public interface PermissionRequestManager {
    String TAG = "COM-PermissionRequestManager";

    void checkRequestPermission(Activity activity, PermissionResultInterface permissionResultInterface);

    void requestPermission(CommonPermissionInterface commonPermissionInterface);

    void requestPermissionWithFrequencyLimit(CommonPermissionInterface commonPermissionInterface);

    /**
     * The parameters match Activity.onRequestPermissionsResult, so a host activity can forward its
     * arguments directly.
     */
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
