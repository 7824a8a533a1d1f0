/*
 * On the main thread, runs the welcome-screen config load and upgrade check between two log lines,
 * so the pair of log lines marks its start and end.
 */
package com.lorlatra.common.tasks;

import com.lorlatra.common.tasker.CurrentMainThreadTask;
import com.weltaria.common.helper.UpgradeHelper;
import com.weltaria.common.utils.DBTLogger;

/**
 * 进入游戏前检测及更新配置信息
 *
 */

public class DoConfigTask extends CurrentMainThreadTask {
    public static final String TAG = "Launch-DoConfigTask";

    @Override
    public void run() {
        DBTLogger.LogD(TAG, "开始检查更新");
        UpgradeHelper.onWelcomeLoadConfig();
        DBTLogger.LogD(TAG, "结束检查更新");
    }
}
