/*
 * Shows the user-agreement confirmation page on the start screen and holds the task open until
 * that page reports back. run() takes the start template from ActManager and passes its activity
 * to PrivacyHelper.enterConfirmPage. The callback calls notifyWaitFinish, and waitForNotifyFinish
 * reports true only once that callback has been registered.
 */
package com.lorlatra.common.tasks;

import com.lorlatra.common.tasker.CurrentMainThreadTask;
import com.weltaria.common.act.BaseAct;
import com.weltaria.common.act.WelcomeAct;
import com.weltaria.common.act.v2.ActManager;
import com.weltaria.common.managers.PrivacyDelegate;
import com.weltaria.common.policy.PrivacyHelper;
import com.weltaria.common.utils.DBTLogger;

/**
 * 首次启动，进入用户协议确认页
 */
public class EnterConfirmPageTask extends CurrentMainThreadTask {
    public static final String TAG = "Launch-EnterConfirmPageTask";
    /**
     * Set in run() just before the callback is registered; it stays false when there is no start
     * template, so waitForNotifyFinish then reports no wait.
     */
    private boolean canDelayTask = false;

    @Override
    protected boolean getCanRunCondition() {
        return ActManager.getInstance().getStartTemplate() != null;
    }

    @Override
    protected void notifyNotRunConditionMakeEffect() {
        DBTLogger.LogD("TaskerDispatcher", "Meet condition of skip task，【" + mName + "】.");
    }

    @Override
    public void run() {
        BaseAct act = ActManager.getInstance().getStartTemplate();
        WelcomeAct welcomeAct = (WelcomeAct) act;
        if (welcomeAct != null) {
            canDelayTask = true;
            PrivacyHelper.enterConfirmPage(welcomeAct.getAct(), new PrivacyDelegate() {
                @Override
                public void onComplete(int code, String data) {
                    DBTLogger.LogD(TAG, "enterConfirmPage callback");
                    notifyWaitFinish();
                }
            });
        }
    }

    // 默认是同步的，手动写死逻辑，覆盖父类方法
    @Override
    protected boolean waitForNotifyFinish() {
        return canDelayTask;
    }
}
