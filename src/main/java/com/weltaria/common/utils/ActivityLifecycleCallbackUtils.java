/*
 * Tracks activity lifecycles for the whole app through one shared instance whose callbacks object
 * the caller registers with the Application via getCallbacks. Created activities are kept newest
 * first, and a count of started but not yet stopped activities detects the switch to foreground
 * (count going 0 to 1) and to background (1 to 0). Each switch updates online-time tracking,
 * statistics, the privacy helper and every registered AppForeBackgroundCallback, and records how
 * long the app last stayed in the background.
 */
package com.weltaria.common.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;

import com.weltaria.common.AppForeBackgroundCallback;
import com.weltaria.common.onlinetime.DBTOnlineTimeAgent;
import com.weltaria.common.policy.PrivacyHelper;
import com.tallara.common.statistic.StatisticHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ActivityLifecycleCallbackUtils {

    public static final String TAG = "COM-ActivityLifecycleCallbackUtils";
    private Context context;
    private Application.ActivityLifecycleCallbacks callbacks;
    private static ActivityLifecycleCallbackUtils instance;
    private Set<AppForeBackgroundCallback> appForeBackgroundCallbacks = new HashSet<AppForeBackgroundCallback>();

    /**
     * Returns the live list itself, so changes made by callers also change what getTopAct sees.
     */
    public List<Activity> getActivitiesList() {
        return activities;
    }

    /**
     * Index 0 holds the most recently created activity that has not been destroyed.
     */
    private List<Activity> activities = new ArrayList<Activity>();
    /**
     * True until the first activity starts, so the app counts as being in the background before
     * any UI appears.
     */
    private boolean isBackground = true;
    /**
     * Number of activities between onStart and onStop.
     */
    private int count;
    private ActivityLifecycleCallbackUtils(Context context) {
        this.context = context;
        callbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                DBTLogger.LogD(TAG, activity.getClass().getName()  + ", onActivityCreated");
                lifecycleCallbacks(activity, "act_onCreate");
                if (activities != null) {
                    activities.add(0, activity);
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                DBTLogger.LogD(TAG, activity.getClass().getName() + ", onActivityDestroyed");
                if (activities != null) {
                    activities.remove(activity);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                DBTLogger.LogD(TAG, activity.getClass().getName() + ", onActivityPaused");
                lifecycleCallbacks(activity, "act_onPause");
            }

            @Override
            public void onActivityResumed(Activity activity) {
                DBTLogger.LogD(TAG, activity.getClass().getName() + ", onActivityResumed");
                lifecycleCallbacks(activity, "act_onResume");
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                DBTLogger.LogD(TAG, activity.getClass().getName() + ", onActivitySaveInstanceState");
            }

            @Override
            public void onActivityStarted(Activity activity) {
                DBTLogger.LogD(TAG, activity.getClass().getName()  + ", onActivityStarted");
                if (count==0){
                    DBTLogger.LogD(TAG,">>>>>>>>>>>>>>>>>>>切到前台  lifecycle");
                    isBackground = false;
                    // Runs before the listeners below, so a listener calling getLastGoBackDu sees
                    // the background spell that just ended.
                    stopTrackLastGoBackDu();
                    DBTOnlineTimeAgent.instance().inReFront();
                    StatisticHelper.onAppEnterForeground(context);
                    PrivacyHelper.setAppEnterBackgroundState(false);

                    if (appForeBackgroundCallbacks != null && !appForeBackgroundCallbacks.isEmpty()) {
                        for (AppForeBackgroundCallback fbc : appForeBackgroundCallbacks) {
                            if (fbc != null) {
                                fbc.onAppEnterForeground();
                            }
                        }
                    }
                }
                // Incremented after the check, so only the first started activity triggers the
                // foreground switch.
                count++;
            }

            @Override
            public void onActivityStopped(Activity activity) {
                DBTLogger.LogD(TAG, activity.getClass().getName() + ", onActivityStopped");
                // Decremented before the check, so the background switch fires when the last
                // started activity stops.
                count--;
                if (count==0){
                    DBTLogger.LogD(TAG,">>>>>>>>>>>>>>>>>>>切到后台  lifecycle");
                    isBackground = true;
                    startTrackLastGoBackDu();
                    DBTOnlineTimeAgent.instance().inBackground();
                    StatisticHelper.onAppEnterBackground(context);
                    PrivacyHelper.setAppEnterBackgroundState(true);

                    if (appForeBackgroundCallbacks != null && !appForeBackgroundCallbacks.isEmpty()) {
                        for (AppForeBackgroundCallback fbc : appForeBackgroundCallbacks) {
                            if (fbc != null) {
                                fbc.onAppEnterBackground();
                            }
                        }
                    }
                }
            }

        };
    }

    private void lifecycleCallbacks(Activity activity, String status) {
    }


    /**
     * Not synchronized; the context from the first call is kept and contexts from later calls are
     * ignored.
     */
    public static ActivityLifecycleCallbackUtils getInstance(Context context){
        DBTLogger.LogD(TAG,"getInstance");
        if (instance == null){
            instance = new ActivityLifecycleCallbackUtils(context);
        }
        return instance;
    }

    /**
     * Static and in milliseconds; it keeps its value until the next return to foreground.
     */
    private static int lastGoBackDu = 0;

    /**
     * 统计第二次及以上时长后台
     */
    private long lastGoBackTime = 0;
    private void startTrackLastGoBackDu() {
        DBTLogger.LogD("开始后台时长累计计算");
        lastGoBackTime = SystemClock.elapsedRealtime();
    }

    private void stopTrackLastGoBackDu() {
        if (lastGoBackTime > 0) {
            // elapsedRealtime keeps counting while the device sleeps; backgrounded at 100000 and
            // back at 130000 gives 30000.
            long du = SystemClock.elapsedRealtime() - lastGoBackTime;
            DBTLogger.LogD("结束后台时长累计计算后台时间：" + du);
            if (du < 0) {
                lastGoBackDu = 0;
            } else {
                lastGoBackDu = (int) du;
            }
        }
    }

    public int getLastGoBackDu() {
        return lastGoBackDu;
    }

    public Application.ActivityLifecycleCallbacks getCallbacks(){
        return callbacks;
    }

    /**
     * 是否处于后台
     */
    public boolean isBackground() {
        return isBackground;
    }


    /**
     * 获取当前顶部的activity
     */
    public Activity getTopAct() {
        // The newest created activity still alive, not necessarily the one currently resumed.
        if (activities != null && !activities.isEmpty()) {
           return activities.get(0);
        }
        return null;
    }

    /**
     * 注册App 前后台切换状态监听
     */
    public void registerAppForeBackground(AppForeBackgroundCallback callback) {
        if (appForeBackgroundCallbacks == null) {
            appForeBackgroundCallbacks = new HashSet<AppForeBackgroundCallback>();
        }
        appForeBackgroundCallbacks.add(callback);
    }

}
