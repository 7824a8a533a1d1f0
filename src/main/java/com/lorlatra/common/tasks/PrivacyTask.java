/*
 * Shows the privacy policy dialog on the start screen and decides from its result whether launch
 * continues. Status 0 means the user declined: exitApp finishes the start activity if one is
 * registered and then exits the app. Any other status runs initAfterPrivacy and then
 * notifyWaitFinish, so notifyWaitFinish is reached only on the continue path.
 */
package com.lorlatra.common.tasks;

import com.lorlatra.common.tasker.CurrentMainThreadTask;
import com.weltaria.common.UserApp;
import com.weltaria.common.act.BaseAct;
import com.weltaria.common.act.WelcomeAct;
import com.weltaria.common.act.v2.ActManager;
import com.weltaria.common.managers.PrivacyDelegate;
import com.weltaria.common.policy.PrivacyHelper;
import com.weltaria.common.utils.DBTLogger;

/**
 * 首次启动，隐私协议
 */
public class PrivacyTask extends CurrentMainThreadTask {
    private String TAG = "Launch-PrivacyTask";

    private void exitApp() {
        UserApp.LogD(TAG, "隐私政策协议弹框，用户选择不同意，并且平台要求退出App");
        // The start template is read again at call time; when none is registered, finishing is
        // skipped but doAppExit still runs.
        if(ActManager.getInstance().getStartTemplate() != null){
            ((WelcomeAct)ActManager.getInstance().getStartTemplate()).finishAct();
        }
        UserApp.curApp().doAppExit();
    }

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
            PrivacyHelper.showPrivacy(welcomeAct.getAct(), new PrivacyDelegate() {
                @Override
                public void onComplete(int status, String msg) {
                    UserApp.LogD(TAG, "隐私政策协议弹框完成,code:" + status + ",msg:" + msg);
                    if (status == 0) {
                        //不同意协议
                        exitApp();
                    } else {
                        // 其他结果时，继续走流程
                        UserApp.curApp().initAfterPrivacy();
                        notifyWaitFinish();
                    }
                }
            });
        }
    }

    // 异步，等待隐私协议页面关闭
    @Override
    protected boolean waitForNotifyFinish() {
        // Unlike the other waiting tasks, this returns true unconditionally rather than tracking
        // whether the callback was registered.
        return true;
    }
}
