/*
 * Accumulates how long the app has been open and persists the running total. The constructor reads
 * the saved total from shared preferences and starts a main-thread timer. Every 5 seconds the
 * timer adds the seconds elapsed since the last tick, saves the new total, and reports it with the
 * increment to the callback. clearAllData stops the timer, and no method on the same instance
 * restarts it.
 */
package com.common.anti_addiction.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.annotation.Keep;

import com.common.common.utils.Logger;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.common.utils.TypeUtil;

@Keep
public class OpenTimeAgent {
    public static final String TAG = "OpenTimeAgent";
    /**
     * Tick interval in seconds.
     */
    private final static int DTIME = 5;
    public static String SP_KEY_TOTAL_TIME = "dbtOpenTotalTime";

    private Handler mHandler;
    private Runnable mRunnable;
    private long startTime;
    /**
     * Running total in seconds, seeded from the saved value.
     */
    private long openTimS;

    private final OnOpenTimeCallback mCallBack;

    public OpenTimeAgent(OnOpenTimeCallback callback) {
        mCallBack = callback;
        startTimer();
    }

    /**
     * Measures with elapsedRealtime, which keeps counting during sleep. The result is rounded to
     * whole seconds and startTime is reset, so each call covers only the time since the previous
     * one; e.g. 5.4 s gives 5 and 5.6 s gives 6, with the fraction not carried over.
     */
    private int getDu() {
        float tmp = (SystemClock.elapsedRealtime() - startTime) / 1000f;
        int res = Math.round(tmp);
        log("获取时间区间getDu:" + res);
        startTime = SystemClock.elapsedRealtime();
        return res;
    }

    private void log(String msg) {
        Logger.LogD(TAG, msg);
    }

    private void startTimer() {
        log("startTimer");
        String sp = getOpenTimeSp();
        startTime = SystemClock.elapsedRealtime();
        openTimS = TypeUtil.ObjectToLongDef(sp, 0L);
        mHandler = new Handler(Looper.getMainLooper());
        mRunnable = new Runnable() {
            @Override
            public void run() {
                // Reschedules itself first, so the timer keeps running even when this tick returns
                // early.
                mHandler.postDelayed(this, DTIME * 1000);
                int du = getDu();
                // The first run comes right after startTimer, with about zero seconds elapsed, so
                // nothing is saved or reported on it.
                if (du <= 0) {
                    return;
                }
                openTimS += du;
                SharedPreferencesUtil.getInstance().setString(SP_KEY_TOTAL_TIME, String.valueOf(openTimS));
                log("累计打开时长：" + openTimS);
                mCallBack.onOpenTimeSave(openTimS, du);
            }
        };

        mHandler.post(mRunnable);
    }

    /**
     * Only removes the pending tick; the saved total stays in shared preferences.
     */
    public void clearAllData() {
        if (mHandler != null && mRunnable != null) {
            mHandler.removeCallbacks(mRunnable);
            mHandler = null;
            mRunnable = null;
        }
    }

    public String getOpenTimeSp() {
        String time = SharedPreferencesUtil.getInstance().getString(SP_KEY_TOTAL_TIME, "0");
        log("getOpenTimeSp:" + time);
        return time;
    }

    public interface OnOpenTimeCallback {
        void onOpenTimeSave(Long totalTime, int diffTime);
    }
}
