/*
 * Watches activity lifecycle events to tell when the app as a whole moves between foreground and
 * background, keeps a newest-first list of live activities, and measures how long the last stay in
 * the background lasted. One instance is built lazily by getInstance. Its callbacks only run once
 * the object from getCallbacks is registered with the Application. A counter of started activities
 * drives the transitions. The first start from zero runs the foreground hooks (online time,
 * statistics, privacy state, registered listeners), and the stop that brings it back to zero runs
 * the background hooks.
 */
package com.common.common.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;

import com.common.common.AppForeBackgroundCallback;
import com.common.common.onlinetime.OnlineTimeAgent;
import com.common.common.policy.PrivacyHelper;
import com.common.common.statistic.StatisticHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ActivityLifecycleCallbackUtils {

    public static final String TAG = "COM-ActivityLifecycleCallbackUtils";
    private Context context;
    private Application.ActivityLifecycleCallbacks callbacks;
    private List<Activity> activities;
    private int count; // activity活动的数量,当有一个页面显示count++,已一个隐藏,count--
    /**
     * Starts as true, so the app reports background until the first activity starts.
     */
    private boolean isBackground = true;

    private static ActivityLifecycleCallbackUtils instance;

    /**
     * Static, unlike the other fields. It stays 0 until the first return from background and is
     * not updated while the app is still in the background.
     */
    private static int lastGoBackDu = 0;//用户最近一次退到后台的时长(单位ms)
    /**
     * 0 means no background entry has been stamped yet, and stopTrackLastGoBackDu skips the
     * calculation in that case.
     */
    private long lastGoBackTime = 0;//最近一次退到后台的时间点

    private ActivityLifecycleCallbackUtils(Context context) {
        super();
        this.context = context;
        activities = new ArrayList<>();
        this.callbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                Logger.LogD(TAG, activity.getClass().getName() + ", onActivityCreated");
                lifecycleCallbacks(activity, "act_onCreate");
                // 存储所有Activity,方便管理
                if (activities != null) {
                    // Inserting at index 0 keeps the most recently created live activity first,
                    // which is the order getTopAct relies on.
                    activities.add(0, activity);
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                Logger.LogD(TAG, activity.getClass().getName() + ", onActivityDestroyed");
                if (activities != null) {
                    // Removes by equality, so destroying an activity that is not in the list
                    // leaves the list unchanged.
                    activities.remove(activity);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                Logger.LogD(TAG, activity.getClass().getName() + ", onActivityPaused");
                lifecycleCallbacks(activity, "act_onPause");
            }

            @Override
            public void onActivityResumed(Activity activity) {
                Logger.LogD(TAG, activity.getClass().getName() + ", onActivityResumed");
                lifecycleCallbacks(activity, "act_onResume");
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                Logger.LogD(TAG, activity.getClass().getName() + ", onActivitySaveInstanceState");
            }

            @Override
            public void onActivityStarted(Activity activity) {
                Logger.LogD(TAG, activity.getClass().getName() + ", onActivityStarted");
                // A count of 0 means no activity is started, so this start is a return to
                // foreground, and that includes the very first launch. The state flags are updated
                // before listeners are notified, so a listener calling isBackground already sees
                // false.
                if (count == 0) { //后台切换到前台
                    Logger.LogD(TAG, ">>>>>>>>>>>>>>>>>>>切到前台  lifecycle");
                    isBackground = false;
                    stopTrackLastGoBackDu();
                    OnlineTimeAgent.instance().inReFront();

                    StatisticHelper.onAppEnterForeground(context);

                    PrivacyHelper.setAppEnterBackgroundState(false);
                    if (appForeBackgroundCallbacks != null && !appForeBackgroundCallbacks.isEmpty()) {
                        for (AppForeBackgroundCallback appForeBackgroundCallback : appForeBackgroundCallbacks) {
                            if (appForeBackgroundCallback != null) {
                                appForeBackgroundCallback.onAppEnterForeground();
                            }
                        }
                    }
                }
                // Incremented only after the check, so the check sees the count as it was before
                // this start.
                count++;
            }

            @Override
            public void onActivityStopped(Activity activity) {
                Logger.LogD(TAG, activity.getClass().getName() + ", onActivityStopped");
                // Decremented before the check. Switching from A to B starts B (count 2) before A
                // stops (count 1), so no background event fires in between.
                count--;
                if (count == 0) {//前台切到后台
                    Logger.LogD(TAG, ">>>>>>>>>>>>>>>>>>>切到后台  lifecycle");
                    isBackground = true;
                    startTrackLastGoBackDu();
                    OnlineTimeAgent.instance().inBackground();

                    StatisticHelper.onAppEnterBackground(context);

                    PrivacyHelper.setAppEnterBackgroundState(true);
                    if (appForeBackgroundCallbacks != null && !appForeBackgroundCallbacks.isEmpty()) {
                        for (AppForeBackgroundCallback appForeBackgroundCallback : appForeBackgroundCallbacks) {
                            if (appForeBackgroundCallback != null) {
                                appForeBackgroundCallback.onAppEnterBackground();
                            }
                        }
                    }
                }
            }
        };
    }

    /**
     * Not synchronized. The context from the first call is kept, and contexts passed to later
     * calls are ignored.
     */
    public static ActivityLifecycleCallbackUtils getInstance(Context context) {
        Logger.LogD(TAG, "getInstance");
        if (null == instance) {
            instance = new ActivityLifecycleCallbackUtils(context);
        }
        return instance;
    }

    /**
     * A HashSet, so registering the same listener twice keeps a single entry. Notification order
     * is not defined.
     */
    private Set<AppForeBackgroundCallback> appForeBackgroundCallbacks = new HashSet();

    private void startTrackLastGoBackDu() {
        Logger.LogD("开始后台时长累计计算");
        // elapsedRealtime counts from boot, including deep sleep, and is not affected by changes
        // to the wall clock.
        lastGoBackTime = SystemClock.elapsedRealtime();//刚进后台记录下时间点
    }

    private void stopTrackLastGoBackDu() {
        // Entering the background at 10,000 and returning at 25,000 gives lastGoBackDu of 15,000
        // ms. A negative difference is stored as 0.
        if (lastGoBackTime > 0) {
            long duration = SystemClock.elapsedRealtime() - lastGoBackTime;//单位ms
            Logger.LogD("结束后台时长累计计算后台时间：" + duration);
            if (duration < 0) {
                lastGoBackDu = 0;
            }
            else {
                lastGoBackDu = (int) duration;
            }
        }
    }

    public void registerAppForeBackground(AppForeBackgroundCallback appForeBackgroundCallback) {
        if (appForeBackgroundCallbacks == null) {
            appForeBackgroundCallbacks = new HashSet();
        }
        // A null listener can be added, and the notification loops skip nulls.
        appForeBackgroundCallbacks.add(appForeBackgroundCallback);
    }

    public void unRegisterAppForeBackground(AppForeBackgroundCallback appForeBackgroundCallback) {
        if (appForeBackgroundCallbacks != null && appForeBackgroundCallback != null) {
            appForeBackgroundCallbacks.remove(appForeBackgroundCallback);
        }
    }

    public List<Activity> getActivitiesList() {
        // Returns the live list that the callbacks modify, so changes made by a caller affect
        // top-activity tracking.
        return activities;
    }

    public Application.ActivityLifecycleCallbacks getCallbacks() {
        return callbacks;
    }

    public int getLastGoBackDu() {
        return lastGoBackDu;
    }

    private void lifecycleCallbacks(Activity activity, String flag) {
    }

    public Activity getTopAct() {
        if (activities != null && !activities.isEmpty()) {
            // This is the most recently created activity that is still alive, not necessarily the
            // one the user currently sees.
            return activities.get(0);
        }
        return null;
    }

    // 当前应用是否在后台
    public boolean isBackground() {
        return isBackground;
    }
}
