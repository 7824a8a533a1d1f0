/*
 * Initialises the ad SDK once per instance, only for platform 317, taking the app id from the
 * first comma-separated entry of adIdVals and setting personalisation from the test-device flag
 * before init; other platform ids leave the instance uninitialised.
 */
package com.jh.adapters;

import android.app.Application;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.utils.DAULogger;

public class AliApp extends DAUAdsApp {
    private static String TAG = "AliApp";
    private volatile boolean isInit = false;

    @Override
    public void initAppPlatID(Application application, DAUAdPlatDistribConfig platConfig, boolean isTestDevice) {
        if (isInit)
            return;

        if (platConfig.platId == 317) {
            String[] idArr = platConfig.adIdVals.split(",");
            if (idArr.length == 0)
                return;
            String appid = idArr[0];
            DAULogger.LogDByDebug(TAG + " initApp appid : " + appid);
            AliSdkManager.setPersonalize(isTestDevice);
            AliSdkManager.getInstance().init(application, appid);
            isInit = true;
        }
    }

}
