/*
 * Fetches the login manager from DBTClient and runs its application-level initialization with the
 * current app during the start screen.
 */
package com.lorlatra.common.tasks;

import com.lorlatra.common.tasker.CurrentMainThreadTask;
import com.weltaria.common.UserApp;
import com.weltaria.common.login.DBTLoginManager;
import com.weltaria.common.managers.DBTClient;

/**
 * 开屏时，获取登录基本信息。
 */
public class LoginInitTask extends CurrentMainThreadTask {

    private String TAG = "Launch-LoginInitTask";

    @Override
    public void run() {
        DBTClient.getManager(DBTLoginManager.class).initInApplication(UserApp.curApp());
    }
}
