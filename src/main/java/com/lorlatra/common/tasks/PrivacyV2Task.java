/*
 * Shows the privacy policy dialog on the welcome activity and holds the task dispatcher until the
 * user answers. The task is skipped when there is no start template activity, and run does nothing
 * when PreVersionHelper turns off the common info page. The dialog result either exits the app or
 * sets two static flags that other code reads through the getters.
 */
package com.lorlatra.common.tasks;

import com.lorlatra.common.tasker.CurrentMainThreadTask;
import com.weltaria.common.UserApp;
import com.weltaria.common.act.WelcomeAct;
import com.weltaria.common.act.WelcomeActHelper;
import com.weltaria.common.act.v2.ActManager;
import com.weltaria.common.managers.DBTClient;
import com.weltaria.common.managers.PrivacyDelegate;
import com.weltaria.common.managers.PrivacyV2Manager;
import com.weltaria.common.utils.DBTLogger;
import com.weltaria.common.utils.PreVersionHelper;

/**
 * 隐私协议政策弹框展示任务。
 */
public class PrivacyV2Task extends CurrentMainThreadTask {

    /**
     * Set in run only after the info page check passes; waitForNotifyFinish returns it, so a run
     * that returned early does not ask to wait.
     */
    private boolean canDelayTask = false;
    private final static String TAG = "DBT-WelcomeAct";
    /**
     * Static, so both flags keep their value for the life of the process and are never reset in
     * this class.
     */
    private static boolean frequencyControl = false;
    private static boolean quitPrivacyAlert = false;

    public static boolean getIsInFrequencyControl() {
        return frequencyControl;
    }

    public static boolean getIsQuitPrivacyAlert() {
        return quitPrivacyAlert;
    }

    @Override
    protected boolean getCanRunCondition() {
        // 是否拿到了模版activity
        return ActManager.getInstance().getStartTemplate() != null;
    }

    @Override
    protected void notifyNotRunConditionMakeEffect() {
        DBTLogger.LogD("TaskerDispatcher", "Meet condition of skip task，【" + mName + "】.");
    }

    @Override
    public void run() {
        if (!PreVersionHelper.getUseAppCommonInfoPage()) {
            return;
        }
        // 标记该任务需要等待弹框结果
        canDelayTask = true;
        final WelcomeAct welcomeAct = ((WelcomeAct)ActManager.getInstance().getStartTemplate());
        if (welcomeAct != null){
            DBTClient.getManager(PrivacyV2Manager.class).showPrivacy(welcomeAct.getAct(), new PrivacyDelegate() {
                @Override
                public void onComplete(int code, String msg) {
                    UserApp.LogD(TAG, "隐私政策协议弹框完成,code:" + code + ",msg:" + msg);
                    // Code 0 finishes the activity and exits without calling notifyWaitFinish; -1
                    // sets both flags, 11 sets only quitPrivacyAlert, and any other code calls
                    // noWaitingForSplash; every non-zero code then calls notifyWaitFinish.
                    if (code == 0) {
                        // 用户选择不同意，并且平台要求退出App
                        UserApp.LogD(TAG, "隐私政策协议弹框，用户选择不同意，并且平台要求退出App");

                        welcomeAct.finishAct();
                        UserApp.curApp().doAppExit();
                    } else {
                        if (code == -1) {
                            frequencyControl = true;
                            quitPrivacyAlert = true;
                        } else if (code == 11) {
                            quitPrivacyAlert = true;
                        } else {
                            WelcomeActHelper.noWaitingForSplash();
                        }
                        notifyWaitFinish();
                    }
                }
            });
        }
    }

    @Override
    protected boolean waitForNotifyFinish() {
        return canDelayTask;
    }
}
