/*
 * Runs the forced-upgrade check at the first scene and holds the chain until the upgrade dialog
 * logic reports back. When there is no game activity, it skips the check and continues at once.
 */
package com.common.firstscene.interceptor;

import com.common.common.act.BaseAct;
import com.common.common.act.v2.ActManager;
import com.common.common.helper.ForeUpdateHelper;
import com.common.common.utils.Logger;
import com.common.firstscene.chain.Interceptor;
import com.common.game.MainGameAct;
import com.common.route.upgrade.IUpgradeCallBack;

/**
 * 强制升级检测
 */
public class ForceUpdateCheckInterceptor implements Interceptor {

    private static final String TAG = "GameTask-ForceUpdateCheckInterceptor";

    /**
     * 开始强制升级检测，检测回调后执行下一个任务
     *
     * @param chain
     */
    @Override
    public void intercept(Chain chain) {

        BaseAct baseAct = (MainGameAct) ActManager.getInstance().getGameTemplate();

        //强制升级检测前置条件是否满足
        if (baseAct == null || baseAct.getAct() == null) {
            Logger.LogD(TAG,"强制升级检测前置条件不满足，任务结果直接回调");
            chain.process();
            return;
        }
        // The next task runs only from this callback, whatever showResult is. If the callback
        // never fires, later tasks do not run.
        ForeUpdateHelper.startCheck(baseAct.getAct(), new IUpgradeCallBack() {
            @Override
            public void showDialogCallback(int showResult) {
                chain.process();
            }
        });

    }
}
