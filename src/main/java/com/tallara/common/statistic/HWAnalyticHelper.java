/*
 * Forwards initialization, debug logging and events to the HWAnalyticManager from DBTClient,
 * passing UserAppHelper.curApp() wherever the manager needs the application.
 */
package com.tallara.common.statistic;

import com.weltaria.common.UserAppHelper;
import com.weltaria.common.managers.DBTClient;
import com.weltaria.common.managers.HWAnalyticManager;
import com.weltaria.common.utils.DBTLogger;

import java.util.Map;

public class HWAnalyticHelper {

    /**
     * 华为事件埋点工具
     */
    public static void initSDK() {
        DBTClient.getManager(HWAnalyticManager.class).initSDK(UserAppHelper.curApp());
    }


    public static void showLog() {
        // Turns manager debug logging on; this class has no call that turns it off.
        DBTClient.getManager(HWAnalyticManager.class).setLogDebug(true);
    }

    private static void log(String msg) {
        DBTLogger.LogD("COM-HWAnalyticManager", msg);
    }

    public static void onEvent(String event , Map<String, Object> hashMap ) {
        if (null != hashMap) {
            hashMap.toString();
        }
        // hashMap may be null, and it is handed to the manager as it is.
        DBTClient.getManager(HWAnalyticManager.class).onEvent(UserAppHelper.curApp(), event, hashMap);
    }
}
