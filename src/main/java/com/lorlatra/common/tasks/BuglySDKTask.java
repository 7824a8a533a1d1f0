/*
 * Initializes Bugly through StatisticUtils with the current application, on a secondary thread.
 */
package com.lorlatra.common.tasks;

import com.lorlatra.common.tasker.SecondaryThreadTask;
import com.weltaria.common.UserApp;
import com.weltaria.common.utils.StatisticUtils;

/**
 * 初始化bugly
 *
 */
public class BuglySDKTask extends SecondaryThreadTask {
    private String TAG = "Launch-BuglySDKTask";

    @Override
    public void run() {
        StatisticUtils.initBuglyStatic(UserApp.curApp());
    }
}
