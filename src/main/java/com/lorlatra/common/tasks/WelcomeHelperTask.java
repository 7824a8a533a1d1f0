/*
 * Starts the splash task through WelcomeActRoute when a start template exists, and completes when
 * its callback fires. Success and failure both go through executeNext, which reopens the privacy
 * confirm page and then calls notifyWaitFinish.
 */
package com.lorlatra.common.tasks;

import com.lorlatra.common.tasker.CurrentMainThreadTask;
import com.weltaria.common.UserApp;
import com.weltaria.common.act.WelcomeAct;
import com.weltaria.common.act.v2.ActManager;
import com.weltaria.common.policy.PrivacyHelper;
import com.weltaria.common.utils.DBTLogger;
import com.weltaria.route.WelcomeActRoute;

public class WelcomeHelperTask extends CurrentMainThreadTask {
    public static final String TAG = "Launch-" + WelcomeHelperTask.class
            .getSimpleName();

    private boolean canDelayTask = false;

    private void executeNext(boolean isOnSuccess) {
        UserApp.LogD(TAG, isOnSuccess ? "onSuccess" : "fail");
        // The privacy page is reopened on both outcomes, before the finish notice.
        PrivacyHelper.reopenConfirmPage();

        notifyWaitFinish();
    }

    @Override
    protected boolean getCanRunCondition() {
        return ActManager.getInstance()
                         .getStartTemplate() != null;
    }

    @Override
    protected void notifyNotRunConditionMakeEffect() {
        DBTLogger.LogD("TaskerDispatcher", "Meet condition of skip task，【" + mName + "】.");
    }

    @Override
    public void run() {
        WelcomeAct welcomeAct = ((WelcomeAct) ActManager.getInstance()
                                                        .getStartTemplate());
        if (welcomeAct == null) {
            return;
        }

        // canDelayTask is set only on this path, so waitForNotifyFinish returns false when run
        // returned early and registered no callback.
        canDelayTask = true;
        // 设置启动页任务回调
        WelcomeActRoute.getInstance()
                       .setSplashCallback(new WelcomeActRoute.WelcomeActCompleteInterface() {
                           @Override
                           public void onFail() {
                               executeNext(false);
                           }

                           @Override
                           public void onSuccess() {
                               executeNext(true);
                           }
                       });
        // 开始启动页任务
        WelcomeActRoute.getInstance()
                       .startSplashTask();
    }

    @Override
    protected boolean waitForNotifyFinish() {
        return canDelayTask;
    }
}
