/*
 * Looks up the router's PermissionRequestProvider on every call and hands the request to it. When
 * none is registered, each method finishes at once, so the caller is not left waiting for an
 * answer.
 */
package com.common.common.permission;

import android.app.Activity;

import com.common.route.permission.PermissionRequestProvider;
import com.fendarel.Router;

/**
 * Runtime permissions through the permission module that the router registers. Without the module
 * the permissions count as not granted and the callers go on.
 */
public class PermissionRequestHelper {
    private static PermissionRequestProvider getProvider() {
        return Router.getInstance().getSingleProvider(PermissionRequestProvider.class);
    }

    public static void checkRequestPermission(Activity act, PermissionResultInterface callback) {
        PermissionRequestProvider provider = getProvider();
        if (provider != null) {
            provider.checkRequestPermission(act, callback);
        } else if (callback != null) {
            // Without a provider the check ends immediately and nothing is requested.
            callback.permissionRequestFinish();
        }
    }

    public static void requestPermission(CommonPermissionInterface callback) {
        PermissionRequestProvider provider = getProvider();
        if (provider != null) {
            provider.requestPermission(callback);
        } else if (callback != null) {
            // Without a provider every requested permission is reported as denied; for example,
            // asking for two gives both back.
            callback.deniedPermissionsCallback(callback.getPermissions());
        }
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionRequestProvider provider = getProvider();
        // Results that arrive when there is no provider are dropped.
        if (provider != null) {
            provider.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
