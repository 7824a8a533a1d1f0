package com.weltaria.common.managers;

import android.app.Activity;

import com.weltaria.common.permission.CommonPermissionInterface;
import com.weltaria.common.permission.PermissionResultInterface;
import com.weltaria.common.utils.DBTLogger;

public class PermissionRequestManagerTest implements PermissionRequestManager {
    @Override
    public void checkRequestPermission(Activity activity, PermissionResultInterface permissionResultInterface) {
        DBTLogger.LogD(TAG, "Test checkRequestPermission");
        // A null callback is tolerated; the method then only logs.
        if (permissionResultInterface != null) {
            // The finish callback runs before this method returns, not later.
            permissionResultInterface.permissionRequestFinish();
        }
    }

    @Override
    public void requestPermission(CommonPermissionInterface commonPermissionInterface) {
        // The passed interface is never called back here or in the frequency-limited variant.
        DBTLogger.LogD(TAG, "Test requestPermission");
    }

    @Override
    public void requestPermissionWithFrequencyLimit(CommonPermissionInterface commonPermissionInterface) {
        DBTLogger.LogD(TAG, "Test requestPermissionWithFrequencyLimit");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        DBTLogger.LogD(TAG, "Test onRequestPermissionsResult");
    }


}
