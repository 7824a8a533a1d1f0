/*
 * Initializes ads with the current application on the thread running the task and logs that
 * thread; it never re-initializes with the welcome activity.
 */
package com.lorlatra.common.tasks;

import com.lorlatra.common.tasker.CurrentThreadTask;
import com.weltaria.ad.AdsManagerTemplate;
import com.weltaria.common.UserApp;
import com.weltaria.common.utils.DBTLogger;

/**
 * 初始化广告，在当前线程执行
 */
public class AdsAgreeGpTask extends CurrentThreadTask {
    private String TAG = "Launch-AdsAgreeTask";

    @Override
    public void run() {

        AdsManagerTemplate.getInstance().initAds(UserApp.curApp());

        DBTLogger.LogD(TAG, "AdsAgreeTask finish " + Thread.currentThread());
    }
}
