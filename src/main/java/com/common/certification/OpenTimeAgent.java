/*
 * Tracks how long the app has been open, in seconds, keeping a running total in SharedPreferences
 * under SP_KEY_TOTAL_TIME. The constructor loads the stored total and starts a main-thread Handler
 * loop that ticks every five seconds. On each tick getDu measures the seconds elapsed since the
 * last tick, adds them to the total, saves it, and hands both the total and the increment to the
 * callback. clearAllData stops the loop, and startTimer is only reached from the constructor.
 */
package com.common.certification;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.annotation.Keep;

import com.common.common.utils.Logger;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.common.utils.TypeUtil;

@Keep
public class OpenTimeAgent {
    public static final  String TAG             = "OpenTimeAgent";
    public static        String SP_KEY_TOTAL_TIME    = "dbtOpenTotalTime";
    private final static int    DTIME                = 5;
    private final        OnOpenTimeCallback mCallBack;
    private              long               startTime = 0;
    private              Runnable           mRunnable;
    private              Handler            mHandler;
    private              long               openTimS;

    public OpenTimeAgent(OnOpenTimeCallback callback) {
        mCallBack = callback;
        startTimer();
    }

    /**
     * 每五秒收集一次数据
     */
    private void startTimer() {
        log("startTimer");
        String totalTime = getOpenTimeSp();
        startTime = SystemClock.elapsedRealtime();
        openTimS = TypeUtil.ObjectToLongDef(totalTime, 0L);
        mHandler = new Handler(Looper.getMainLooper());
        mRunnable = new Runnable() {
            @Override
            public void run() {
                // Reposting before doing the work keeps the loop alive even when the early return
                // below fires.
                mHandler.postDelayed(this, DTIME * 1000L);
                int dt = getDu();
                // The first run is posted immediately, so it measures about zero seconds and
                // returns here. Any tick that rounds to zero does the same and is neither saved
                // nor reported.
                if (dt <= 0) {
                    return;
                }
                openTimS += dt;
                SharedPreferencesUtil.getInstance().setString(SP_KEY_TOTAL_TIME, String.valueOf(openTimS));
                log("累计打开时长：" + openTimS);
                mCallBack.onOpenTimeSave(openTimS, dt);
            }
        };
        mHandler.post(mRunnable);
    }

    /**
     * Removes pending ticks so no further saves or callbacks happen; the total already written
     * stays in SharedPreferences.
     */
    public void clearAllData() {
        if (mHandler != null && mRunnable != null) {
            mHandler.removeCallbacks(mRunnable);
            mHandler = null;
            mRunnable = null;
        }
    }

    private int getDu() {
        // Elapsed milliseconds are divided by 1000 and rounded, so 5400 ms gives 5 and 5600 ms
        // gives 6. startTime is then reset, so each interval is counted only once.
        int duration = Math.round((SystemClock.elapsedRealtime() - startTime) / 1000f);
        log("获取时间区间getDu:" + duration);
        startTime = SystemClock.elapsedRealtime();
        return duration;
    }

    public String getOpenTimeSp() {
        String spValue = SharedPreferencesUtil.getInstance().getString(SP_KEY_TOTAL_TIME, "0");
        log("getOpenTimeSp:" + spValue);
        return spValue;
    }

    private void log(String msg) {
        Logger.LogD(TAG, msg);
    }

    public interface OnOpenTimeCallback {
        void onOpenTimeSave(Long total, int toatal);
    }
}
