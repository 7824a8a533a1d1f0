/*
 * Singleton agent whose reporting methods are empty, so calls routed here have no effect beyond
 * creating the instance. init ignores its arguments and sets the initialized flag that
 * checkInitialized reports. getVerName delegates to UserAppHelper, and isAccumulatedDuration
 * always returns true.
 */
package com.common.common.statistic;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.common.common.UserAppHelper;

import java.util.concurrent.ExecutorService;

public class StatisticsAgent {
    public static final boolean IS_CLOSE = false;

    private static boolean isInitialized = false;//是否已初始化

    public static final String TAG = "COM-StatisticsAgent";

    private StatisticsAgent(){}

    /**
     * volatile so the double-checked locking in instance() never exposes a partly constructed
     * object to another thread.
     */
    private static volatile StatisticsAgent instance;

    /**
     * The context, queue and executor are not used; the method only creates the singleton and
     * marks it initialized.
     */
    public static StatisticsAgent init(Context context, RequestQueue requestQueue, ExecutorService requestExecutor) {
        instance = instance();
        isInitialized = true;
        return instance;
    }

    public static boolean checkInitialized() {
        return isInitialized;
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from creating
     * separate instances.
     */
    public static StatisticsAgent instance() {
        if (instance == null) {
            synchronized (StatisticsAgent.class) {
                if (instance == null) {
                    instance = new StatisticsAgent();
                }
            }
        }
        return instance;
    }

    public String getVerName(Context context) {
        return UserAppHelper.getVersionName(context);
    }

    public void startRun(Context context) {
    }

    /**
     * Empty here, so the background flush in StatisticHelper.onAppEnterBackground does nothing for
     * this agent.
     */
    public void exeTaskNow() {
    }

    public static void onEvent(String event) {
    }

    public static void onEvent(String event, String label) {
    }

    public static void onEvent(String event, String label, int count) {
    }

    public static void onEvent(String event, int value) {
    }

    public static void onEventDuration(String event, long duration) {
    }

    public static void onEventDuration(String event, String label, long duration) {
    }

    public static void onEventDuration(String event, String label, int count, long duration) {
    }

    public static boolean isAccumulatedDuration() {
        return true;
    }

    public static void setDebug(boolean debug) {
    }

}
