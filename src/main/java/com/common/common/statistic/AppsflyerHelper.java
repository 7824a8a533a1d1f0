/*
 * Static facade that forwards AppsFlyer analytics calls to a router-supplied AppsFlyerProvider,
 * fetched lazily and cached in a static field. initSDK must run first: it sets a static flag, and
 * each other public method checks that flag and only logs and returns while it is unset. When the
 * router yields no provider, calls are silently dropped after the gate.
 */
package com.common.common.statistic;

import android.app.Application;
import android.content.Context;

import com.common.common.UserAppHelper;
import com.common.common.utils.Logger;
import com.common.route.statistic.af.AppsFlyerProvider;
import com.fendarel.Router;

import java.util.Map;

public class AppsflyerHelper {

    /**
     * Set only by initSDK and never reset; it gates every forwarding method below.
     */
    private static boolean isInitialized = false;

    private static boolean checkIsInitialized() {
        return isInitialized;
    }

    private static AppsFlyerProvider afProvider;
    /**
     * The provider is cached after the first non-null lookup; while the router returns null, each
     * call repeats the lookup.
     */
    private static AppsFlyerProvider getAfProvider(){
        if (afProvider == null)
            afProvider = Router.getInstance().getSingleProvider(AppsFlyerProvider.class);
        return afProvider;
    }

    protected static void logD(String msg) {
        Logger.LogD("COM-AppsFlyerProvider", msg);
    }

    public static void initSDK(Application application, boolean allow) {
        logD("initSDK");
        AppsFlyerProvider simpleProvider = getAfProvider();
        if (simpleProvider != null)
            simpleProvider.initSDK(application,allow);
        // Set even when no provider was found, so later calls pass the gate and then stop at their
        // own null check.
        isInitialized = true;
    }

    public static void manualStartLogSession(){
        if(!checkIsInitialized()){
            logD("Appsflyer 未初始化，manualStartLogSession事件不通知");
            return;
        }

        AppsFlyerProvider simpleProvider = getAfProvider();
        if (simpleProvider != null)
            simpleProvider.manualStartLogSession();
    }

    public static void onEvent(String eventName) {
        if (!checkIsInitialized()) {
            logD("Appsflyer 未初始化，不入库事件");
            return;
        }
        logD("onEvent事件统计:" + eventName);

        AppsFlyerProvider simpleProvider = getAfProvider();
        if (simpleProvider != null)
            simpleProvider.onEvent(UserAppHelper.curApp(),eventName);
    }

    public static void onEvent(String eventName, Map<String, Object> m) {
        if (!checkIsInitialized()) {
            logD("Appsflyer 未初始化，不入库事件");
            return;
        }
        // m must not be null, because its toString is called for this log line before the provider
        // is touched.
        logD("onEvent事件统计:" + eventName + " map:" + m.toString());

        AppsFlyerProvider simpleProvider = getAfProvider();
        if (simpleProvider != null)
            simpleProvider.onEvent(UserAppHelper.curApp(),eventName, m);
    }

    public static void onEventOnLineTimeNum(int pLevel) {
        if (!checkIsInitialized()) {
            logD("Appsflyer 未初始化，不入库事件");
            return;
        }
        logD("上报在线时长等级 level:" + pLevel);

        AppsFlyerProvider simpleProvider = getAfProvider();
        if (simpleProvider != null)
            simpleProvider.onEventOnLineTimeNum(pLevel);
    }

    public static void onEventOnLineTime(Long liveTims, int DTime) {
        if (!checkIsInitialized()) {
            logD("Appsflyer 未初始化，不入库事件");
            return;
        }
        logD("获取在线时长 liveTims:" + liveTims + " DTIME:" + DTime);

        AppsFlyerProvider simpleProvider = getAfProvider();
        if (simpleProvider != null)
            simpleProvider.onEventOnLineTime(liveTims, DTime);
    }

    /**
     * The current application is passed along with the order details; a null revenue is still
     * logged, as the text "null".
     */
    public static void onEventRevenue(Float revenue, String contentType, String contentId, String currency) {
        if (!checkIsInitialized()) {
            logD("Appsflyer 未初始化，不入库事件");
            return;
        }
        logD("上报订单信息 amount:" + revenue + " contentType:" + contentType + " contentId:" + contentId + " currency:" + currency);

        AppsFlyerProvider simpleProvider = getAfProvider();
        if (simpleProvider != null)
            simpleProvider.onEventRevenue(UserAppHelper.curApp(),revenue, contentType, contentId, currency);
    }

    public static void updateServerUninstallToken(String regId) {
        if (!checkIsInitialized()) {
            logD("Appsflyer 未初始化，updateServerUninstallToken 方法被调用");
            return;
        }

        AppsFlyerProvider simpleProvider = getAfProvider();
        if (simpleProvider != null)
            simpleProvider.updateServerUninstallToken(regId);
    }

    // 上传广告点击次数
    public static void onEventByAdsClickNum(Context context,String eventName, int pLevel) {
        if (!checkIsInitialized()) {
            logD("Appsflyer 未初始化，不入库事件");
            return;
        }
        logD("上报广告点击次数事件集 eventName:" + eventName + " pLevel:" + pLevel);
        // Goes through the single-argument onEvent with a combined name, e.g. eventName "ad" and
        // pLevel 3 become "ad_3".
        onEvent(eventName + "_" + pLevel);
    }

    public static void onEventNextDayStart(Context context) {
        if (!checkIsInitialized()) {
            logD("Appsflyer 未初始化，不入库事件");
            return;
        }
        logD("上报留存");

        AppsFlyerProvider simpleProvider = getAfProvider();
        // The caller's context is passed through here, unlike onEvent, which supplies the current
        // application itself.
        if (simpleProvider != null)
            simpleProvider.onEventNextDayStart(context);
    }
}
