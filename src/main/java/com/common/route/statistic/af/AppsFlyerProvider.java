/*
 * initSDK takes the Application and an allow flag; events then go through onEvent with or without
 * a parameter map, plus dedicated revenue, online-time, next-day and uninstall-token calls.
 */
package com.common.route.statistic.af;

import android.app.Application;
import android.content.Context;

import com.fendarel.service.IProvider;

import java.util.Map;

/**
 * Contract for the AppsFlyer statistics module, reached through the router.
 */
public interface AppsFlyerProvider extends IProvider {
    void initSDK(Application application, boolean allow);

    void manualStartLogSession();

    void onEvent(Context context, String eventName);

    void onEvent(Context context, String eventName, Map<String, Object> m);

    void onEventOnLineTimeNum(int pLevel);

    void onEventOnLineTime(Long liveTims, int DTime);

    void onEventRevenue(Context context, Float revenue, String contentType, String contentId, String currency);

    void updateServerUninstallToken(String regId);

    void onEventNextDayStart(Context context);
}
