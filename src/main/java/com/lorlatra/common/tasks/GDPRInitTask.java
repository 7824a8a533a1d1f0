/*
 * Initializes GDPR handling with the current application, with no run condition override and no
 * asynchronous wait.
 */
package com.lorlatra.common.tasks;

import com.lorlatra.common.tasker.CurrentMainThreadTask;
import com.weltaria.common.UserApp;
import com.weltaria.common.policy.GDPRHelper;

/**
 * 首次启动，GDPR初始化
 */
public class GDPRInitTask extends CurrentMainThreadTask {
    @Override
    public void run() {
        GDPRHelper.init(UserApp.curApp());
    }
}
