/*
 * Finishes the launch flow by handing control from the start screen to the game. run() takes the
 * start template and hides the welcome background when allowed. It then calls initSuccess and
 * tells BackgroundStartActFix that the game activity is being opened. The task is skipped when
 * ActManager has no start template.
 */
package com.lorlatra.common.tasks;

import android.view.View;
import android.widget.RelativeLayout;

import com.lorlatra.common.tasker.CurrentMainThreadTask;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.act.BaseAct;
import com.weltaria.common.act.WelcomeAct;
import com.weltaria.common.act.v2.ActManager;
import com.weltaria.common.repair.BackgroundStartActFix;
import com.weltaria.common.utils.DBTLogger;
import com.weltaria.common.utils.PreVersionHelper;
import com.weltaria.game.R;

/**
 * 首次启动，进入游戏
 */
public class EnterGameTask extends CurrentMainThreadTask {
    private static final String TAG = "Launch-EnterGameTask";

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
        WelcomeAct theAct = (WelcomeAct) act;
        DBTLogger.LogD(TAG, "AppType = " + UserAppHelper.getInstance().isGameApp()
                + ",theAct = " + theAct);
        if (theAct != null) {
            // Runs before initSuccess; it acts only when the common info page setting is on and a
            // view with id welcome exists.
            tryRemoveWelcomeBg(theAct);
            // 开屏启动
            theAct.initSuccess();
            BackgroundStartActFix.notifyOpenGameAct();
        }
    }

    /**
     * 判断是否需要移除底图
     */
    private void tryRemoveWelcomeBg(WelcomeAct theAct) {
        if (!PreVersionHelper.getUseAppCommonInfoPage()) {
            // 不使用新版业务功能（App信息页等），就不处理
            return;
        }
        RelativeLayout mWelcomeBg = (RelativeLayout) theAct.getAct().findViewById(R.id.welcome);
        // findViewById returns null when the activity's content has no view with this id, so
        // nothing is hidden in that case.
        if (mWelcomeBg == null) {
            return;
        }
        // 移除底图
        mWelcomeBg.setVisibility(View.GONE);
    }
}
