/*
 * Runs as a secondary-thread task rather than on the main thread. It starts the logcat manager's
 * ping and then asks for the online configuration to be updated for the current application.
 */
package com.lorlatra.common.tasks;

import com.lorlatra.common.tasker.SecondaryThreadTask;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserApp;
import com.weltaria.common.managers.DBTClient;
import com.weltaria.common.managers.LogcatManager;

/**
 * 在线参数初始化
 */
public class OnlineConfigTask extends SecondaryThreadTask {
    private String TAG = "Launch-OnlineConfigTask";

    @Override
    public void run() {
        DBTClient.getManager(LogcatManager.class).initPing();

        //在线参数
        BaseActivityHelper.updateOnlineConfig(UserApp.curApp());
    }
}
