/*
 * Shows the upgrade dialog once ActManager holds a game template. waitForNotifyFinish returns
 * true, and notifyWaitFinish is called only from the dialog's showDialogCallback. The task
 * therefore signals completion from that callback rather than when run returns.
 */
package com.lorlatra.common.tasks;

import com.lorlatra.common.tasker.CurrentMainThreadTask;
import com.weltaria.common.act.v2.ActManager;
import com.weltaria.common.helper.UpgradeHelper;
import com.weltaria.common.utils.DBTLogger;
import com.weltaria.route.upgrade.IUpgradeCallBack;

public class UpgradeShowTask extends CurrentMainThreadTask {


    private String TAG = "GameTask-" + UpgradeShowTask.class.getSimpleName();

    @Override
    protected boolean getCanRunCondition() {
        // The task is skipped when no game template is registered.
        return ActManager.getInstance().getGameTemplate() != null;
    }

    @Override
    protected void notifyNotRunConditionMakeEffect() {
        DBTLogger.LogD("TaskerDispatcher", "Meet condition of skip task，【" + mName + "】.");
    }

    @Override
    public void run() {
        UpgradeHelper.showUpgradeDialog(new IUpgradeCallBack() {
            @Override
            public void showDialogCallback() {
                DBTLogger.LogD(TAG, "升级弹窗任务结果回调");
                notifyWaitFinish();
            }
        });
    }

    @Override
    protected boolean waitForNotifyFinish() {
        return true;
    }


}
