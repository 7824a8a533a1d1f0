/*
 * Provides one lazily created, process-wide instance; init returns that same instance whatever
 * arguments it is given. getVerName reads the app version name through UserAppHelper.
 */
package com.common.common.statistic2;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.common.common.UserAppHelper;

import java.util.concurrent.ExecutorService;

public class Statistics2 {

    public static final String TAG = "COM-Statistics2";
    /**
     * volatile lets the double-checked locking below publish a fully constructed instance to other
     * threads.
     */
    private static volatile Statistics2 instance;

    private Statistics2() {
    }

    public static Statistics2 init(Context appContext, RequestQueue requestQueue, ExecutorService executorService) {
        return instance();
    }

    public static Statistics2 instance() {
        if (instance == null) {
            synchronized (Statistics2.class) {
                // Second check under the lock keeps two threads that both saw null from each
                // creating an instance.
                if (instance == null) {
                    instance = new Statistics2();
                }
            }
        }
        return instance;
    }

    /**
     * execute task now
     */
    public void exeTaskNow() {
    }


    public synchronized static void onEvent(String eventReason, String business_module) {
    }


    public void startRun(Context context) {
    }

    public String getVerName(Context context) {
        return UserAppHelper.getVersionName(context);
    }
}
