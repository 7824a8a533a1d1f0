/*
 * Reports ad-click, retention and online-time-level events through DBTStatisticsAgent or
 * BaseActivityHelper, and logs each one under a single tag. Retention is reported once per launch
 * day, tracked by a flag kept in SharedPreferences.
 */
package com.tallara.common.statistic;

import android.content.Context;

import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.statistic.DBTStatisticsAgent;
import com.weltaria.common.utils.AppLuncherDayUtil;
import com.weltaria.common.utils.DBTLogger;
import com.weltaria.common.utils.SharedPreferencesUtil;
import com.weltaria.common.utils.TypeUtil;

import java.util.Locale;

public class DBTStatisticHelper {
    private static final String TAG = "COM-COMStatisticHelper";

    protected static void logD(String msg) {
        DBTLogger.LogD(TAG, msg);
    }

    //统计App广告点击
    public static void onEventByAds(String eventVal) {
        logD("上报广告点击事件：" + eventVal);
        DBTStatisticsAgent.onEvent("af_ad_click", eventVal);
    }

    //统计App广告点击次数
    public static void onEventByAdsClickNum(Context context, String eventName, int pLevel) {
        // The context argument is unused: eventName "banner" with pLevel 2 sends the value
        // "banner_2" under af_ad_level_achieved.
        String eventVal = eventName + "_" + pLevel;
        logD("上报广告点击事件集：" + eventVal);
        DBTStatisticsAgent.onEvent("af_ad_level_achieved", eventVal);
    }

    //统计留存，每个启动天数只上报一次
    public static void onEventNextDayStart(Context context) {
        int launchDay = AppLuncherDayUtil.getInstance().getLauncherDays(context);

        // There is one key per launch day: day 3 gives dbt_user_3_day_start_key, so each day count
        // is reported at most once across app runs.
        String sPrefDayStartKey = String.format(Locale.ENGLISH, "dbt_user_%d_day_start_key", launchDay);
        String day_startVal = SharedPreferencesUtil.getInstance().getString(context, sPrefDayStartKey, String.valueOf(false));//false 表示尚未上报
        if (!TypeUtil.ObjectToBoolean(day_startVal)) {
            BaseActivityHelper.onEvent("user_days", String.format(Locale.ENGLISH, "day_%d_start", launchDay));
            // The flag is stored only after the event call, so if that call throws, the flag stays
            // unset and the day is tried again on the next call.
            SharedPreferencesUtil.getInstance().setString(context, sPrefDayStartKey, String.valueOf(true));
            logD(String.format(Locale.ENGLISH, "Dobest事件统计上报%d日留存", launchDay));
        } else {
            logD(String.format(Locale.ENGLISH, "%d日留存已经上报", launchDay));
        }
    }

    //统计在线时长等级
    public static void onEventOnLineTimeNum(int level) {
        logD("上报给DBT服务器时长累计事件：" + level);
        // For example, level 4 is sent as time_level_4.
        String eventVal = "time_level_" + level;
        DBTStatisticsAgent.onEvent("af_level_achieved", eventVal);
    }
}
