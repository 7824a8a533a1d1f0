/*
 * Requests runtime permissions from the game screen and holds the task open until the permission
 * manager reports that the request is done. The task is skipped when ActManager has no game
 * template. run() returns early, leaving canDelayTask false, when the game activity is null.
 * Otherwise it sets the flag and passes a callback that calls notifyWaitFinish.
 */
package com.lorlatra.common.tasks;

import com.lorlatra.common.tasker.CurrentMainThreadTask;
import com.weltaria.common.act.BaseAct;
import com.weltaria.common.act.v2.ActManager;
import com.weltaria.common.managers.DBTClient;
import com.weltaria.common.managers.PermissionRequestManager;
import com.weltaria.common.permission.PermissionResultInterface;
import com.weltaria.common.utils.DBTLogger;
import com.weltaria.game.MainGameAct;

/**
 * 首次启动，权限校验
 */
public class PermissionCheckTask extends CurrentMainThreadTask {
    private static final String TAG = "GameTask-PermissionCheckTask";

    /**
     * Read by waitForNotifyFinish. It is set only after the game activity is confirmed, so a wait
     * is reported only when a callback has actually been registered.
     */
    private boolean canDelayTask = false;

    @Override
    protected boolean getCanRunCondition() {
        return ActManager.getInstance().getGameTemplate() != null;
    }

    @Override
    protected void notifyNotRunConditionMakeEffect() {
        DBTLogger.LogD("TaskerDispatcher", "Meet condition of skip task，【" + mName + "】.");
    }

    @Override
    public void run() {
        BaseAct theAct = ActManager.getInstance().getGameTemplate();
        MainGameAct gameAct = (MainGameAct) theAct;
        if (gameAct == null || gameAct.getAct() == null) {
            return;
        }
        canDelayTask = true;
        DBTClient.getManager(PermissionRequestManager.class).checkRequestPermission(gameAct.getAct(), new PermissionResultInterface() {
            @Override
            public void permissionRequestFinish() {
                DBTLogger.LogD(TAG, "权限检测任务结果回调");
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
