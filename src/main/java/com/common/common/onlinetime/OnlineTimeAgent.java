/*
 * Measures how long the app stays in the foreground and keeps a running total in seconds in
 * SharedPreferences. init loads the stored total, builds a single-thread executor and a SyncTask,
 * and schedules the task with no initial delay and a 20 second period. Each tick in the foreground
 * adds the seconds since the last measurement to the total, saves it, reports the interval as
 * duration events and passes it to the registered callbacks. The very first tick only logs.
 * inBackground saves and cancels the schedule, and inReFront resets the clock and reschedules with
 * a 20 second delay. The outer isInBack flag and the task's startTime tie these calls together.
 */
package com.common.common.onlinetime;

import android.app.Application;
import android.content.Context;
import android.os.SystemClock;

import androidx.annotation.Keep;

import com.common.common.BaseActivityHelper;
import com.common.common.UserAppHelper;
import com.common.common.statistic.StatisticHelper;
import com.common.common.utils.Logger;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.common.utils.TypeUtil;
import com.common.common.workmanager.CMWorkManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TimerTask;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

@Keep
public class OnlineTimeAgent {

    /**
     * The total foreground seconds are stored under this key as a decimal string.
     */
    public static String SP_KEY_LIVETIME = "liveTime";

    private static final int DTIME = 20;//心跳间隔为20s记录在线时
    /**
     * After every successful save, each non-null callback gets the new total and the interval just
     * counted.
     */
    public List<OnlineTimeCallback> timeCallbcks;
    private ScheduledExecutorService timer;
    private SyncTask task;
    /**
     * Replaced on every startRuning call, so stopRuning always cancels the most recent schedule.
     */
    private ScheduledFuture<?> future;
    private volatile static OnlineTimeAgent instance;
    /**
     * True between inBackground and inReFront; it stops inFinish from saving a second time and
     * stops inReFront from scheduling when the app was never backgrounded.
     */
    private boolean isInBack = false;
    private static final String TAG = "COM-OnlineTimeAgent";

    private OnlineTimeAgent() {

    }

    private void log(String content) {
        Logger.LogI(TAG, content);
    }

    private static void logD(String content) {
        Logger.LogD(TAG, content);
    }


    public static void init(Application application) {
        OnlineTimeAgent.instance().startTimer(application);
    }

    public static OnlineTimeAgent instance() {
        if (instance == null) {
            synchronized (OnlineTimeAgent.class) {
                if (instance == null) {
                    instance = new OnlineTimeAgent();
                }
            }
        }
        return instance;
    }

    private void startRuning(long startD) {
        // The first run comes after startD milliseconds and then every 20000 ms; the same task
        // object is reused each time it is rescheduled.
        future = timer.scheduleAtFixedRate(task, startD, DTIME * 1000, TimeUnit.MILLISECONDS);
    }

    private void stopRuning() {
        // cancel(false) lets a tick that is already running finish its save instead of
        // interrupting it.
        Future<?> future = this.future;
        if (future != null) {
            future.cancel(false);
        }
    }

    private void startTimer(Context context) {
        //启应用的时候加载历史的在线时长
        String liveTimeSp = getLiveTimeSp();
        timer = CMWorkManager.newSingleExecutor("cmwm-OnlineTimeAgentThreadPool");
        task = new SyncTask(liveTimeSp);
        // With zero delay the first tick fires at once but only logs, so the first save comes
        // about 20 s later and covers the time since the task was built.
        startRuning(0);

    }

    private class SyncTask extends TimerTask {
        private String liveTime;
        private long startTime;
        private boolean isFirstOnce;
        /**
         * The running total in seconds, parsed from the stored string with 0 as the default.
         */
        private long liveTimS;

        private SyncTask(String liveTime) {
            this.liveTime = liveTime;
            this.liveTimS = TypeUtil.ObjectToLongDef(liveTime, 0);
            isFirstOnce = true;
            // elapsedRealtime is monotonic, so changes to the wall clock do not distort the
            // measured intervals.
            startTime = SystemClock.elapsedRealtime();
        }


        /**
         * Integer division drops the leftover milliseconds, and restartTime discards them: 20999
         * ms gives 20 s, and those 999 ms are never counted.
         */
        private long getDu() {
            long ts = SystemClock.elapsedRealtime() - startTime;
            ts = ts / 1000;
            log("获取时间区间getDu:" + ts);
            restartTime();
            return ts;
        }

        public void restartTime() {
            startTime = SystemClock.elapsedRealtime();
        }

        private int getDuInt() {
            return (int) getDu();
        }

        private void saveLineTime() {
            int duInt = getDuInt();
            // An interval under one second, such as 700 ms giving 0, is not saved, although getDu
            // has already restarted the clock.
            if (duInt <= 0) {
                return;
            }
            liveTimS = liveTimS + duInt;
            // The whole total is written each time, so after a restart getLiveTimeSp resumes from
            // the last save.
            SharedPreferencesUtil.getInstance().setString(UserAppHelper.curApp(), SP_KEY_LIVETIME, liveTimS + "");
            // The interval is passed in milliseconds, for example 20 s becomes 20000.
            BaseActivityHelper.onEventDuration("user_time", "user_time", duInt * 1000);

            //新事件的记录和统计
            HashMap<String, Object> params = new HashMap<>();
            params.put("_duration", duInt);
            StatisticHelper.onNewEvent("app_run", params);

            if (timeCallbcks != null && !timeCallbcks.isEmpty()) {
                for (OnlineTimeCallback cb : timeCallbcks) {
                    if (cb != null) {
                        cb.onLiveTimeSave(liveTimS, duInt);
                    }
                }
            }
        }


        public void inBackground() {
            // Saving first counts the time up to the moment the app goes to the background; then
            // no further ticks run.
            saveLineTime();
            stopRuning();
        }

        public void inFinish() {
            // After inBackground the interval was already saved, and saving again would count time
            // spent in the background.
            if (!isInBack) {
                saveLineTime();
            }
        }

        public void inFront() {
            // Resetting the clock leaves out the time spent in the background; the next tick comes
            // after a full period, not at once.
            restartTime();
            startRuning(DTIME * 1000);
        }

        @Override
        public void run() {
            try {
                logD("定时器轮询开始");
                // A background tick leaves startTime untouched, so that time is included in the
                // next foreground save.
                boolean isInBackground = UserAppHelper.isBackground();
                if (isInBackground) {
                    logD("应用在后台结束此次轮询,isFirstOnce:" + isFirstOnce);
                    return;
                }
                // The flag is never set back, so after inFront the first tick saves normally.
                if (isFirstOnce) {
                    isFirstOnce = false;
                    log("第一次运行，获取上次在线时长（秒）：" + liveTimS);
                    return;
                }
                saveLineTime();
            } catch (Exception e) {
                log("定时器出现异常" + e.getMessage());
            }
        }
    }

    public String getLiveTimeSp() {
        String times = SharedPreferencesUtil.getInstance().getString(UserAppHelper.curApp(), SP_KEY_LIVETIME, "0");
        return times;
    }

    public void addTimeCallbck(OnlineTimeCallback cb) {
        if (timeCallbcks == null) {
            timeCallbcks = new ArrayList<>();
        }
        timeCallbcks.add(cb);
    }

    public void inReFront() {
        // Does nothing before init or unless inBackground was called, so repeated foreground calls
        // cannot schedule the task twice.
        if (task != null && isInBack) {
            logD("触发前台");
            task.inFront();
            isInBack = false;
        }
    }

    public void inBackground() {
        // Does nothing until init has created the task.
        if (task != null) {
            logD("触发后台");
            task.inBackground();
            isInBack = true;
        }
    }

    public void inFinish() {
        if (task != null) {
            logD("触发结束");
            task.inFinish();
        }
    }
}
