/*
 * Installs a main-thread stall watchdog after a configurable delay, provided a local switch and
 * its online override allow it. run reads the switch and the delay and posts initAnrMonitor, which
 * derives the watchdog's check period and stall threshold from online config and starts it. On a
 * detected stall, when logs are shown a dialog or toast appears on the main thread. Otherwise the
 * run time is saved on low-memory devices, an app_exception event is reported and flushed, and the
 * app exits 200 ms later.
 */
package com.lorlatra.common.tasks;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.lorlatra.common.tasker.CurrentMainThreadTask;
import com.github.anrwatchdog.ANRError;
import com.github.anrwatchdog.ANRWatchDog;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.ConstantReader;
import com.weltaria.common.UserApp;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.act.v2.ActManager;
import com.weltaria.common.newstatistic.NDStatisticsAgent;
import com.weltaria.common.utils.DBTLogger;
import com.weltaria.common.utils.DevicesUtils;
import com.weltaria.common.utils.EventTimeTracker;
import com.weltaria.common.utils.SharedPreferencesUtil;
import com.weltaria.common.utils.StatisticUtils;
import com.weltaria.common.utils.ToastUtils;
import com.weltaria.common.utils.TypeUtil;

import java.util.HashMap;

/**
 * description:ANR监控
 */

public class AnrMonitorTask extends CurrentMainThreadTask {
    public static final String TAG = "Launch-AnrMonitorTask";

    private final String version = "1.1.0";
    //ANR监控ANR事件类型
    private final int ANR_MONITOR_ANR_TYPE = 7;

    /**
     * 3 GiB in bytes (3,221,225,472); casting to long before multiplying keeps the product from
     * overflowing int.
     */
    private final static long LOW_MEMORY_SIZE_DEVICE = (long) 3 * 1024 * 1024 * 1024;
    private final static long MB = (long) (1024 * 1024);

    /**
     * SharedPreferences key under which checkNextLaunchDelayAds stores the run time in seconds.
     */
    private String ANR_MONITOR_RUN_TIME = "anrRunTime";
    private String APP_EXCEPTION_EVENT = "app_exception";
    private String APP_EXCEPTION_EVENT_TYPE = "exception_type";
    private String TIPS_TITLE = "ANR拦截";
    private String TIPS_CONTENT = "检测到了主线程发生4.5S卡顿";

    @Override
    public void run() {
        boolean enableAnrMonitorLocal = ConstantReader.getAdsContantValueBool("enableAnrMonitor", false);
        DBTLogger.LogD(TAG, "Current fetched Anr monitor switcher local " + enableAnrMonitorLocal);
        // The local switch becomes the 1 or 0 default for the online parameter, and any nonzero
        // result enables monitoring.
        boolean enableAnrMonitorOnline = TypeUtil.ObjectToIntDef(BaseActivityHelper.getOnlineConfigParams(
                "enable_anr_monitor"), enableAnrMonitorLocal ? 1 : 0) != 0;

        if (enableAnrMonitorOnline) {
            DBTLogger.LogD(TAG, "Current fetched Anr monitor switcher online true");
        } else {
            DBTLogger.LogD(TAG, "Current fetched Anr monitor switcher close,quit anr monitor");
            DBTLogger.LogD(TAG, "当前ANR监控开关关闭，开启ANR监控失败");
            return;
        }
        // Delay in seconds with a local default of 25, then overridden online the same way; 25
        // becomes 25,000 ms when posted.
        int monitorDelayTime = ConstantReader.getAdsContantValueInt("anrMonitorDelaySec", 25);
        DBTLogger.LogD(TAG, "Current fetched local delay time " + monitorDelayTime + "(s)");

        monitorDelayTime = TypeUtil.ObjectToIntDef(BaseActivityHelper.getOnlineConfigParams("anr_monitor_delay_sec"), monitorDelayTime);
        DBTLogger.LogD(TAG, "Current fetched online delay time " + monitorDelayTime + "(s)");

        // The no-argument Handler binds to the running thread's Looper, so that thread must have
        // one; the watchdog starts only after the delay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initAnrMonitor();
            }
        }, monitorDelayTime * 1000L);
    }

    private void initAnrMonitor() {
        DBTLogger.LogD(TAG, "本地ANR监控开关生效，即将开启ANR监控...");
        // Defaults to true, and the online parameter can override it as 1 or 0; true sets the
        // report delay below to 0 instead of 200 ms.
        boolean ignoreANRReportToBugly = ConstantReader.getAdsContantValueBool("ignoreBuglyReport", true);
        ignoreANRReportToBugly = TypeUtil.ObjectToIntDef(BaseActivityHelper.getOnlineConfigParams(
                "ignore_bugly_report"), ignoreANRReportToBugly ? 1 : 0) != 0;
        DBTLogger.LogD(TAG, "在线参数ANR监控开关生效，即将开启ANR监控...");


        int delayToReport = 200;//上报延迟时间

        if (ignoreANRReportToBugly) {
            //不上报bugly时不需要延迟
            delayToReport = 0;
        }

        //格式precision_threshold
        String APP_ANR_SETTING = TypeUtil.ObjectToString(BaseActivityHelper.getOnlineConfigParams("anr_monitor_setting"));
        //检测周期(ms)
        int precision = 1000;
        //卡顿阈值(ms)
        int threshold = 4000;

        // For example "500_3000" gives a 500 ms check period and a 3000 ms threshold. Input
        // without exactly two parts keeps 1000/4000; if only the second part fails to parse, the
        // new precision stays and the threshold stays 4000.
        if (!TextUtils.isEmpty(APP_ANR_SETTING)) {
            String[] arr = APP_ANR_SETTING.split("_");
            if (arr.length == 2) {
                try {
                    precision = Integer.parseInt(arr[0]);
                    threshold = Integer.parseInt(arr[1]);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }

        // Logged filter rate in percent: the amount by which precision+threshold+delay exceeds
        // 5000 ms, as a fraction of precision capped at 1, taken from 1. Defaults with a 200 ms
        // delay give 5200, an excess of 200, 0.2, so 80%; with no delay the sum is 5000 and the
        // rate is 100%.
        int theoryType = (int) Math.ceil(((1d - Math.min((Math.max(precision + threshold + delayToReport, 5000) - 5000d) / precision, 1d)) * 100d));

        DBTLogger.LogD(TAG, "开启ANR监控，监控数据配置参数分别为：precision:" + precision + "(ms) threshold:" + threshold + "（ms） reportToBugly:" + !ignoreANRReportToBugly + " delayReportTime:" + delayToReport + "ms");
        DBTLogger.LogD(TAG, "ANR监控理论过滤率：" + theoryType + "%");

        // setIgnoreDebugger(true) reports stalls even while a debugger is attached; the listener
        // is called on the watchdog's own thread, not the main thread.
        new ANRWatchDog(precision, threshold).setANRListener(new ANRWatchDog.ANRListener() {
            @Override
            public void onAppNotResponding(final ANRError error) {
                DBTLogger.LogD(TAG, "监控到了主线程ANR卡顿");
                if (UserAppHelper.isShowLog()) {
                    doDebugANRIntercept();
                } else {
                    doReleaseANRIntercept();
                }
            }
        }).setIgnoreDebugger(true).start();
    }

    /**
     * debug阶段的ANR监控策略
     */
    private void doDebugANRIntercept() {
        // The listener runs off the main thread, so UI work is posted to the main Looper; the
        // dialog appears once the stalled main thread frees up.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Activity mAct = null;
                // Prefers the game screen's activity, then the start screen's, and falls back to a
                // toast when neither exists or the chosen one is finishing.
                if (ActManager.getInstance().getGameTemplate() != null) {
                    mAct = ActManager.getInstance().getGameTemplate().getAct();
                } else if (ActManager.getInstance().getStartTemplate() != null) {
                    mAct = ActManager.getInstance().getStartTemplate().getAct();
                }


                if (mAct != null && !mAct.isFinishing()) {
                    new AlertDialog.Builder(mAct)
                            .setTitle(TIPS_TITLE)
                            .setMessage(TIPS_CONTENT)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setCancelable(true)
                            .create()
                            .show();
                } else {
                    ToastUtils.getInstances().showToast(TIPS_CONTENT);
                }

            }
        });
    }

    private void doReleaseANRIntercept() {
        //记录本次应用运行时间，上报异常后退出应用
        checkNextLaunchDelayAds();
        // The event is flushed at once because the app exits shortly after.
        reportNewEventCrash(ANR_MONITOR_ANR_TYPE);
        Looper.prepare();//为当前线程准备Looper以便使用Handler
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                UserAppHelper.getInstance().doAppExit();
            }
        }, 200L);
        // Looper.loop does not return while the looper runs, so the watchdog thread stays here and
        // handles no further stalls before the delayed exit.
        Looper.loop();
    }

    /**
     * 低内存设备时存储当前应用运行时间(秒)
     */
    private void checkNextLaunchDelayAds() {
        long totalMemSize = DevicesUtils.getTotalMemory(UserApp.curApp());
        // Only devices with at most 3 GiB of total memory record anything.
        if (totalMemSize <= LOW_MEMORY_SIZE_DEVICE) {
            //属于低内存普通机类型 直接存储本次应用运行时间
            Long runTimeResult = EventTimeTracker.getInstance().getNowTimeDiffFromEvent(UserApp.APP_LAUNCH);
            if (runTimeResult != null) {
                DBTLogger.LogD(TAG,"当前设备内存小于3G, 存入当前应用运行时间 : " + runTimeResult);
                // Milliseconds since the APP_LAUNCH event are stored as whole seconds, e.g. 95,400
                // ms becomes 95; a null difference stores nothing.
                SharedPreferencesUtil.getInstance().setLong(ANR_MONITOR_RUN_TIME, runTimeResult / 1000);
            }
        }
    }

    private void reportNewEventCrash(int code) {
        HashMap<String, Object> map = new HashMap<>();
        map.put(APP_EXCEPTION_EVENT_TYPE, code);
        StatisticUtils.onNewEvent(APP_EXCEPTION_EVENT, map);
        NDStatisticsAgent.getInstance().flush();
    }
}
