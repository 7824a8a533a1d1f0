/*
 * Starts the real-name certification check on the game screen's activity, and only while a game
 * template exists; otherwise the skip hook logs the task's name and run is not reached.
 */
package com.lorlatra.common.tasks;

import com.lorlatra.common.tasker.CurrentMainThreadTask;
import com.weltaria.common.act.BaseAct;
import com.weltaria.common.act.v2.ActManager;
import com.weltaria.common.managers.CertificationManager;
import com.weltaria.common.managers.DBTClient;
import com.weltaria.common.utils.DBTLogger;
import com.weltaria.game.MainGameAct;

/**
 * 实名认证检测
 *
 */

public class CertificationCheckTask extends CurrentMainThreadTask {
    private static final String TAG = "GameTask-CertificationCheckTask";

    @Override
    protected boolean getCanRunCondition() {
        // 若当前不在游戏界面中 则不检测
        if (ActManager.getInstance().getGameTemplate() == null) {
            return false;
        }
        return true;
    }

    @Override
    protected void notifyNotRunConditionMakeEffect() {
        DBTLogger.LogD("TaskerDispatcher", "Meet condition of skip task，【" + mName + "】.");
    }

    @Override
    public void run() {
        //调起实名认证弹窗
        BaseAct curAct = (MainGameAct) ActManager.getInstance().getGameTemplate();
        if (curAct == null || curAct.getAct() == null || curAct.getAct().isFinishing()) {
            return;
        }

        // CertificationManager must already be registered with DBTClient, which AppLaunchTask
        // does; no result is passed back here.
        DBTClient.getManager(CertificationManager.class).startCheck(curAct.getAct());

        DBTLogger.LogD(TAG, "开始检测实名认证，结果不回调");
    }
}
