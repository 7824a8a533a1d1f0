/*
 * Static facade that forwards Appsflyer events to the AppsFlyerManager obtained from DBTClient.
 * initSDK must run first, because it sets the static isInitialized flag. Every event method checks
 * that flag, and while it is false the method only logs and drops the event. Several methods take
 * the current Application from UserAppHelper.curApp() instead of a caller argument.
 */
package com.tallara.common.statistic;

import android.app.Application;
import android.content.Context;

import com.weltaria.common.UserAppHelper;
import com.weltaria.common.managers.AppsFlyerManager;
import com.weltaria.common.managers.DBTClient;
import com.weltaria.common.utils.DBTLogger;

import java.util.Map;

public class AppsflyerHelper {

    /**
     * Set to true only by initSDK and never reset here, so once it is set every later event passes
     * the guard.
     */
    private static boolean isInitialized;

    private static boolean checkIsInitialized() {
        return isInitialized;
    }

    public static void initSDK(Application context, boolean isDebug) {
        logD("initSDK");
        DBTClient.getManager(AppsFlyerManager.class).initSDK(context, isDebug);
        // The flag is set after the manager call, so if initSDK throws, it stays false and events
        // keep being dropped.
        isInitialized = true;
    }

    protected static void logD(String msg) {
        DBTLogger.LogD("COM-AppsFlyerManager", msg);
    }

    public static void onEvent(String withDrawTag) {
        if (!checkIsInitialized()) {
            logD("Appsflyer 未初始化，不入库事件");
            return;
        }
        logD("onEvent事件统计:" + withDrawTag);
        Application context = UserAppHelper.curApp();
        DBTClient.getManager(AppsFlyerManager.class).onEvent(context, withDrawTag);
    }


    //统计App广告点击次数
    public static void onEventByAdsClickNum(Context context, String eventName, int pLevel) {
        // The context argument is unused. Name and level are joined with an underscore: eventName
        // "ad_click" with pLevel 3 sends "ad_click_3" through onEvent(String), which checks the
        // flag again.
        if (!checkIsInitialized()) {
            logD("Appsflyer 未初始化，不入库事件");
            return;
        }
        logD("上报广告点击次数事件集 eventName:" + eventName + " pLevel:" + pLevel);
        onEvent(eventName + "_" + pLevel);
    }

    //统计留存
    public static void onEventNextDayStart(Context context) {
        if (!checkIsInitialized()) {
            logD("Appsflyer 未初始化，不入库事件");
            return;
        }
        logD("上报留存");
        DBTClient.getManager(AppsFlyerManager.class).onEventNextDayStart(context);
    }

    //统计在线时长
    public static void onEventOnLineTime(Long liveTims, int DTIME) {
        if (!checkIsInitialized()) {
            logD("Appsflyer 未初始化，不入库事件");
            return;
        }
        logD("获取在线时长 liveTims:" + liveTims + " DTIME:" + DTIME);
        DBTClient.getManager(AppsFlyerManager.class).onEventOnLineTime(liveTims, DTIME);
    }

    //统计在线时长等级
    public static void onEventOnLineTimeNum(int level) {

        if (!checkIsInitialized()) {
            logD("Appsflyer 未初始化，不入库事件");
            return;
        }
        logD("上报在线时长等级 level:" + level);
        DBTClient.getManager(AppsFlyerManager.class).onEventOnLineTimeNum(level);

    }

    public static void onEventRevenue(Float eventRevenue, String eventCurrency, String contentId, String contentType) {
        if (!checkIsInitialized()) {
            logD("Appsflyer 未初始化，不入库事件");
            return;
        }
        logD("上报订单信息 amount:" + eventRevenue + " contentType:" + eventCurrency + " contentId:" + contentId + " currency:" + contentType);
        Application context = UserAppHelper.curApp();
        // The revenue arguments are passed to the manager unchanged and in the same order.
        DBTClient.getManager(AppsFlyerManager.class).onEventRevenue(context, eventRevenue, eventCurrency, contentId, contentType);
    }

    public static void onEvent(String eventName, Map<String, Object> eventValue) {
        if (!checkIsInitialized()) {
            logD("Appsflyer 未初始化，不入库事件");
            return;
        }
        // eventValue must not be null, since toString() is called on it for this log before
        // anything is forwarded.
        logD("onEvent事件统计:" + eventName + " map:" + eventValue.toString());
        Application context = UserAppHelper.curApp();
        DBTClient.getManager(AppsFlyerManager.class).onEvent(context, eventName, eventValue);
    }

}
