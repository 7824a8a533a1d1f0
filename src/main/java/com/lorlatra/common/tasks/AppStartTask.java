/*
 * On the main thread at launch, calls AnrHelper's queued-work finisher hook first, then
 * initializes online-time tracking with the current application.
 */
package com.lorlatra.common.tasks;

import com.lorlatra.common.tasker.CurrentMainThreadTask;
import com.weltaria.common.UserApp;
import com.weltaria.common.anr.AnrHelper;
import com.weltaria.common.onlinetime.DBTOnlineTimeAgent;

/**
 * 应用启动时始终等待的操作
 *
 */

public class AppStartTask extends CurrentMainThreadTask {
    private String TAG = "Launch-AppStartTask";
    @Override
    public void run() {
        AnrHelper.tryHookQueuedWorkFinishers();


        DBTOnlineTimeAgent.init(UserApp.curApp());
    }
}
