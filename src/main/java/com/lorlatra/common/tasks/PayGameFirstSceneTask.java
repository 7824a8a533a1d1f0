/*
 * Tells payment that the game's first scene has loaded. The task is skipped when ActManager has no
 * game template. run() also requires a non-null game activity that is not finishing before handing
 * it to PayManagerTemplate.
 */
package com.lorlatra.common.tasks;

import com.lorlatra.common.tasker.CurrentMainThreadTask;
import com.weltaria.ad.PayManagerTemplate;
import com.weltaria.common.act.BaseAct;
import com.weltaria.common.act.v2.ActManager;
import com.weltaria.common.utils.DBTLogger;
import com.weltaria.game.MainGameAct;

/**
 * 游戏第一桢时回调 --主线程。
 */
public class PayGameFirstSceneTask extends CurrentMainThreadTask {
    private static final String TAG = "GameTask-PayGameFirstSceneTask";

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
        // A finishing activity is passed over silently, so neither the payment call nor the log
        // happens.
        if (gameAct != null && gameAct.getAct() != null && !gameAct.getAct().isFinishing()) {
            PayManagerTemplate.getInstance().initInGameFirstSceneLoadEnd(gameAct.getAct());
            DBTLogger.LogD(TAG, "游戏第一帧调用，通知支付");
        }
    }
}
