/*
 * Picks a context for ad SDK setup across processes: the application supplied for another process
 * if there is one, else the current app, and calls the all-process initializer only when that
 * context is an Application.
 */
package com.lorlatra.common.tasks;

import android.app.Application;
import android.content.Context;

import com.lorlatra.common.tasker.CurrentThreadTask;
import com.weltaria.ad.AdsManagerTemplate;
import com.weltaria.common.UserApp;
import com.weltaria.common.utils.TaskDispatcher;

/**
 * 初始化广告sdk 任务
 *
 */
public class AdsInitTask extends CurrentThreadTask {
    private String TAG = "Launch-AdsManagerInitTask";

    @Override
    public void run() {
        Context appContext = TaskDispatcher.getApplicationForOtherProcess();
        if (appContext == null) {
            appContext = UserApp.curApp();
        }


        // If neither source yields an Application instance, the task ends without initializing
        // anything.
        if (appContext instanceof Application) {
            AdsManagerTemplate.getInstance().initAdsInAllProcess((Application) appContext);
        }
    }
}
