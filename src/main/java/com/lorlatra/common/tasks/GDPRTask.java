/*
 * Shows the GDPR consent flow on the start screen for users whose local configuration places them
 * in the EEA, and holds the task open until the consent callback arrives. run() returns early,
 * leaving canDelayTask false, when there is no start template or the EEA check fails. The callback
 * logs the status and marks the showing successful for statuses 2, 12, 3, 13 and 4. It runs the
 * post-GDPR setup when EEA data collection is allowed and ends with notifyWaitFinish on every
 * status.
 */
package com.lorlatra.common.tasks;

import com.lorlatra.common.tasker.CurrentMainThreadTask;
import com.weltaria.common.UserApp;
import com.weltaria.common.act.BaseAct;
import com.weltaria.common.act.WelcomeAct;
import com.weltaria.common.act.v2.ActManager;
import com.weltaria.common.managers.NewGDPRDelegate;
import com.weltaria.common.policy.GDPRHelper;
import com.weltaria.common.utils.DBTLogger;
import com.weltaria.common.utils.LocationUtils;

/**
 * 首次启动，GDPR
 */
public class GDPRTask extends CurrentMainThreadTask {
    private static final String TAG = "Launch--GDPRTask";

    /**
     * Becomes true only once showGDPRInLauncher has been given its callback; waitForNotifyFinish
     * returns it.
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
        if (welcomeAct == null || !LocationUtils.isLocalConfigInEEA()) {
            return;
        }
        canDelayTask = true;
        GDPRHelper.showGDPRInLauncher(welcomeAct.getAct(), new NewGDPRDelegate() {
            @Override
            public void onComplete(int code, int status, String errorMsg) {
                // Statuses 0 and 1 leave the success flag unchanged, and any status not listed
                // here only reaches the collection check below.
                if (status == 0) {
                    // 初始GDPR失败
                    UserApp.LogD(TAG, "初始GDPR失败:" + errorMsg);
                } else if (status == 1) {
                    UserApp.LogD(TAG, "GDPR请求成功，不是欧盟用户");
                } else if (status == 2 || status == 12) {
                    UserApp.LogD(TAG, "GDPR请求成功，欧盟用户,用户选择同意协议内容");
                    UserApp.curApp().setShowGDPRSuccess(true);
                } else if (status == 3 || status == 13) {
                    UserApp.LogD(TAG, "GDPR请求成功，欧盟用户,用户选择拒绝协议内容");
                    UserApp.curApp().setShowGDPRSuccess(true);
                } else if (status == 4) {
                    UserApp.LogD(TAG, "GDPR请求成功，欧盟用户,用户关闭了协议.开屏界面没有关闭，如果出现此回调，说明有bug");
                    UserApp.curApp().setShowGDPRSuccess(true);
                }

                // 允许在EEA内收集数据时，执行GDPR之后的初始化
                if (GDPRHelper.canCollectDataInEEA(UserApp.curApp())) {
                    UserApp.curApp().initLimitationAfterGDPR();
                }
                notifyWaitFinish();
            }
        });
    }

    // 默认是同步的，手动写死逻辑，覆盖父类方法
    @Override
    protected boolean waitForNotifyFinish() {
        return canDelayTask;
    }
}
