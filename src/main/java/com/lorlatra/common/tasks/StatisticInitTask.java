/*
 * Initializes statistics at launch and reports the app-open event to both an old and a new
 * statistics path, then a start-activity timing event. run records the launch in AppLuncherDayUtil
 * before the reports read that instance's first-launch flags and launch count. It also sets up
 * Umeng manual initialization before StatisticUtils.initStatistics runs. Both app-open reports
 * receive the same pair of flags, read once. NDStatisticsAgent is flushed after the new event is
 * passed to StatisticUtils.
 */
package com.lorlatra.common.tasks;

import android.text.TextUtils;

import com.lorlatra.common.tasker.CurrentMainThreadTask;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserApp;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.act.v2.ActManager;
import com.weltaria.common.act.v2.itf.StartPublicInterface;
import com.weltaria.common.newstatistic.NDStatisticsAgent;
import com.weltaria.common.statistic.DBTStatisticsAgent;
import com.weltaria.common.utils.AppLuncherDayUtil;
import com.weltaria.common.utils.EventTimeTracker;
import com.weltaria.common.utils.IntentParser;
import com.weltaria.common.utils.LocationUtils;
import com.weltaria.common.utils.StatisticUtils;
import com.weltaria.common.utils.ThreadUtils;
import com.weltaria.common.utils.TypeUtil;
import com.tallara.common.statistic.StatisticHelper;
import com.tallara.common.statistic.UmengHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 初始化统计
 */
public class StatisticInitTask extends CurrentMainThreadTask {

    /**
     * Milliseconds per second, the divisor that turns the tracked duration into whole seconds.
     */
    private final long MILLI_SECOND = 1000;

    private String TAG = "Launch-" + StatisticInitTask.class.getSimpleName();

    private String APP_OPEN_OLD_EVENT_KEY = "app";
    private String START_ACT_PERFORMANCE_EVENT_KEY = "start_act";

    @Override
    public void run() {
        AppLuncherDayUtil.getInstance()
                         .addeUserLauncher(UserApp.curApp());
        initUmengInEEA();

        // 统计上报初始化
        StatisticUtils.initStatistics(UserApp.curApp(), ThreadUtils.getInstance(UserAppHelper.getAppType())
                                                                   .getThreadPool());

        // 次日启动统计
        StatisticUtils.onEventNextDayStart(UserApp.curApp());

        reportAppOpenEvent();

        reportStartActPerformance();
    }

    /**
     * 非国内且在欧盟地区时，UMeng改为手动初始化
     */
    private void initUmengInEEA() {
        // Manual initialization is enabled only when the local config is outside China and inside
        // the EEA.
        if (!LocationUtils.isLocalConfigInChina() && LocationUtils.isLocalConfigInEEA()) {
            UmengHelper.enableManualInitialization();
        }
    }

    private void reportAppOpenEvent() {
        boolean isFirstLuncherInLife = AppLuncherDayUtil.getInstance()
                                                        .isFirstLuncherInLife();
        boolean isFirstLuncherEveryDay = AppLuncherDayUtil.getInstance()
                                                          .isFirstLuncherEveryDay();
        // 旧统计上报
        reportOldAppOpenEvent(isFirstLuncherInLife, isFirstLuncherEveryDay);

        // 新统计上报
        DBTStatisticsAgent.instance()
                          .startRun(UserApp.curApp());
        // DBTStatisticsAgent is started just before the new app_open event is reported.
        reportNewAppOpenEvent(isFirstLuncherInLife, isFirstLuncherEveryDay);

        NDStatisticsAgent.getInstance()
                         .flush();

    }

    private void reportNewAppOpenEvent(boolean isFirstLuncherInLife, boolean isFirstLuncherEveryDay) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("count", AppLuncherDayUtil.getInstance()
                                          .getUserLauncherCount());
        map.put("life_first", isFirstLuncherInLife);
        map.put("day_first", isFirstLuncherEveryDay);
        // The att flag is added only when the online param report_appopen_to_af converts to a
        // nonzero int, with 0 as the fallback.
        int reportToAf = TypeUtil.ObjectToIntDef(BaseActivityHelper.getOnlineConfigParams("report_appopen_to_af"), 0);
        if (reportToAf != 0) {
            map.put("att", true);
        }

        StartPublicInterface startTemplate = ActManager.getInstance()
                                                       .getStartTemplate();
        // Open source and URI come from the start activity's intent, so they are added only when
        // that activity exists, and each key is put only when its value is non-empty.
        if (startTemplate != null && startTemplate.getAct() != null) {
            Map<String, String> sourceMap = IntentParser.getOpenSource(startTemplate.getAct()
                                                                                    .getIntent());
            if (sourceMap != null) {
                String openSource = sourceMap.get("open_source");
                String openUri = sourceMap.get("open_uri");
                if (!TextUtils.isEmpty(openSource)) {
                    map.put("open_source", openSource);
                }
                if (!TextUtils.isEmpty(openUri)) {
                    map.put("open_uri", openUri);
                }
            }
        }

        StatisticUtils.onNewEvent("app_open", map, new int[]{0});
    }

    private void reportOldAppOpenEvent(boolean isFirstLuncherInLife, boolean isFirstLuncherEveryDay) {
        // app_open_life_first 启动渠道包初次启动应用（仅保存唯一一次）
        // app_open_day_first 启动渠道包初次启动应用（每天保存一次数据）
        StringBuffer eventId = new StringBuffer("app_open");
        // The suffixes stack: a first-ever launch that is also the day's first gives
        // "app_open_life_first_day_first", only the day flag gives "app_open_day_first", and
        // neither flag gives "app_open".
        if (isFirstLuncherInLife) {
            eventId.append("_life_first");
        }
        if (isFirstLuncherEveryDay) {
            eventId.append("_day_first");
        }
        StatisticUtils.onEvent(APP_OPEN_OLD_EVENT_KEY, eventId.toString());
    }

    private void reportStartActPerformance() {
        Long duration = EventTimeTracker.getInstance()
                                        .getTimeDiffBetweenEvent("app_open", "start_act");
        // The duration between the app_open and start_act events is reported only when it is known
        // and under 10 seconds by long division: 9999 ms gives 9 and is sent, while 10000 ms gives
        // 10 and is dropped.
        if (duration != null && (duration / MILLI_SECOND) < 10) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("count", BaseActivityHelper.getUserLauncherCount());
            map.put("_duration_ms", duration);
            StatisticHelper.onNewEvent(START_ACT_PERFORMANCE_EVENT_KEY, map, new int[]{0});
        }
    }
}
