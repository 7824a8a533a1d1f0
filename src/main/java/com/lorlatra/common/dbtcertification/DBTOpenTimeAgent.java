/*
 * Accumulates the app's total open time in seconds, persists it to shared preferences, and reports
 * each increase through the callback. The constructor loads the saved total and starts a loop on
 * the main-looper Handler. The loop runs about every 5 seconds, measures elapsed realtime since
 * the previous tick, adds the rounded seconds, saves the total, and calls onOpenTimeSave.
 * clearAllData stops the loop, but the saved total remains.
 */
package com.lorlatra.common.dbtcertification;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.annotation.Keep;

import com.weltaria.common.utils.DBTLogger;
import com.weltaria.common.utils.SharedPreferencesUtil;
import com.weltaria.common.utils.TypeUtil;

@Keep
public class DBTOpenTimeAgent {

    private final static int DTIME = 5; //每5秒 更新所玩时长
    public static final String TAG = "DBT-OpenTimeAgent";
    public static String SP_KEY_TOTAL_TIME = "dbtOpenTotalTime";

    private long openTimS;
    private Handler mHandler;
    private Runnable mRunnable;
    private long startTime;
    private final OnOpenTimeCallback mCallBack;

    /**
     * Rounds the milliseconds since the last tick to whole seconds and restarts the interval. For
     * example, 5,600 ms gives 6 and 5,400 ms gives 5. The rounding remainder is not carried over
     * to the next tick.
     */
    private int getDu(){
        int du = Math.round((SystemClock.elapsedRealtime() - startTime) / 1000f);
        log("获取时间区间getDu:" + du);
        this.startTime = SystemClock.elapsedRealtime();
        return du;
    }

    public interface OnOpenTimeCallback{
        /**
         * openTimeS is the new running total and du is the number of seconds added by this tick.
         */
        void onOpenTimeSave(Long openTimeS, int du);
    }

    private void log(String msg){
        DBTLogger.LogD(TAG, msg);
    }

    public DBTOpenTimeAgent(OnOpenTimeCallback callback){
        mCallBack = callback;
        startTimer();
    }

    private void startTimer(){
        log("startTimer");
        String getStr = getOpenTimeSp();
        startTime = SystemClock.elapsedRealtime();
        // Resumes from the saved total, with 0L as the default.
        openTimS = TypeUtil.ObjectToLongDef(getStr, 0L);
        mHandler = new Handler(Looper.getMainLooper());
        mRunnable = new Runnable() {
            @Override
            public void run() {
                // The loop reposts before doing the work, so the 5-second cycle continues even
                // when the method returns early below.
                mHandler.postDelayed(this, DTIME * 1000);
                int du = getDu();
                // The first run is posted immediately after startTime is set, so du rounds to 0
                // and nothing is saved or reported on that run.
                if(du <= 0) return;
                openTimS += du;
                SharedPreferencesUtil.getInstance().setString(SP_KEY_TOTAL_TIME ,String.valueOf(openTimS));
                log("累计打开时长：" + openTimS);
                mCallBack.onOpenTimeSave(openTimS, du);
            }
        };
        // post, not postDelayed, so the loop starts on the next main-thread turn.
        mHandler.post(mRunnable);
    }

    /**
     * The fields are nulled after removing the callback, so a repeated call does nothing; no
     * method restarts the loop.
     */
    public void clearAllData(){
        if(mHandler != null && mRunnable != null){
            mHandler.removeCallbacks(mRunnable);
            mHandler = null;
            mRunnable = null;
        }
    }

    public String getOpenTimeSp(){
        // Uses "0" when no total has been stored yet.
        String getStr = SharedPreferencesUtil.getInstance().getString(SP_KEY_TOTAL_TIME, "0");
        log("getOpenTimeSp:" + getStr);
        return getStr;
    }
}
