/*
 * Builds ad, retention and online-time events and sends them under fixed event keys, through
 * StatisticsAgent or, for retention, BaseActivityHelper. Retention reports are made once per
 * launch-day count, using a flag kept in SharedPreferences.
 */
package com.common.common.statistic;

import android.content.Context;

import com.common.common.BaseActivityHelper;
import com.common.common.utils.AppLuncherDayUtil;
import com.common.common.utils.Logger;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.common.utils.TypeUtil;

import java.util.Locale;

public class CommonStatisticHelper {

    private static final String TAG = "COM-COMStatisticHelper";

    protected static void logD(String msg) {
        Logger.LogD(TAG, msg);
    }

    // 上报广告点击事件 eventName:事件名称
    public static void onEventByAds(String eventName) {
        logD("上报广告点击事件：" + eventName);
        StatisticsAgent.onEvent("af_ad_click", eventName);
    }

    // 上报广告点击次数 eventName:事件名称 pLevel:组别
    public static void onEventByAdsClickNum(Context context, String eventName, int pLevel) {
        // E.g. eventName "banner" with pLevel 2 is sent as "banner_2" under af_ad_level_achieved.
        String eventNameWithLevel = eventName + "_" + pLevel;
        logD("上报广告点击事件集：" + eventNameWithLevel);
        StatisticsAgent.onEvent("af_ad_level_achieved", eventNameWithLevel);
    }

    // 上报当日留存
    public static void onEventNextDayStart(Context context) {
        int launcherDays = AppLuncherDayUtil.getInstance().getLauncherDays(context);
        // Locale.ENGLISH keeps the digits ASCII; a launch-day count of 3 gives the key
        // dbt_user_3_day_start_key.
        String eventNameX = String.format(Locale.ENGLISH, "dbt_user_%d_day_start_key", launcherDays);
        String enableEvent = SharedPreferencesUtil.getInstance().getString(context, eventNameX, String.valueOf(false));
        // A missing key defaults to "false", so each launch-day count is reported once; the flag
        // is written only after the event has been sent.
        if (!TypeUtil.ObjectToBoolean(enableEvent)) {
            String bestDbtName = String.format(Locale.ENGLISH, "day_%d_start", launcherDays);
            BaseActivityHelper.onEvent("user_days", bestDbtName);
            SharedPreferencesUtil.getInstance().setString(context, eventNameX, String.valueOf(true));
            logD(String.format(Locale.ENGLISH, "Dobest事件统计上报%d日留存", launcherDays));
        } else {
            logD(String.format(Locale.ENGLISH, "%d日留存已经上报", launcherDays));
        }

    }

    // 上报给服务器时长累计事件
    public static void onEventOnLineTimeNum(int pLevel) {
        logD("上报给服务器时长累计事件：" + pLevel);
        // Level 5 is sent as time_level_5 under af_level_achieved.
        StatisticsAgent.onEvent("af_level_achieved", "time_level_" + pLevel);
    }
}
