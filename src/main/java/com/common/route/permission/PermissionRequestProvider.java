/*
 * Declares a runtime-permission contract with three ways to start a request: from a
 * CommonPermissionInterface with or without a frequency limit, or as a check on an Activity that
 * reports through PermissionResultInterface. The results hook mirrors
 * Activity.onRequestPermissionsResult, so a host activity can forward its arguments unchanged.
 */
package com.common.route.permission;

import android.app.Activity;

import com.common.common.permission.CommonPermissionInterface;
import com.common.common.permission.PermissionResultInterface;
import com.fendarel.service.IProvider;

public interface PermissionRequestProvider  extends IProvider {
    public static final String TAG = "COM-PermissionRequestManager";
    void requestPermission(CommonPermissionInterface  commonPermissionInterface);
    void checkRequestPermission(Activity act, PermissionResultInterface permissionResultInterface);
    void  requestPermissionWithFrequencyLimit(CommonPermissionInterface  commonPermissionInterface);
    void onRequestPermissionsResult(int requestCode, String[] permissions,
                                    int[] grantResults);
}
