/*
 * Tells the payment manager that the game's first scene has loaded, when a live game activity
 * exists. It then passes control on at once, on both the skip path and the notify path.
 */
package com.common.firstscene.interceptor;

import com.common.common.helper.PayManagerHelper;
import com.common.common.act.BaseAct;
import com.common.common.act.v2.ActManager;
import com.common.common.utils.Logger;
import com.common.firstscene.chain.Interceptor;
import com.common.game.MainGameAct;

public class PayGameFirstSceneInterceptor implements Interceptor {

    private static final String TAG = "GameTask-PayGameFirstSceneInterceptor";

    @Override
    public void intercept(Chain chain) {

        BaseAct baseAct = (MainGameAct) ActManager.getInstance().getGameTemplate();

        //支付第一帧前置条件是否满足
        if (baseAct == null || baseAct.getAct() == null || baseAct.getAct().isFinishing()) {
            Logger.LogD(TAG,"支付第一帧前置条件不满足,结果直接回调");
            chain.process();
            return;
        }
        // Needs an activity that is not finishing, so a closing screen is skipped.
        PayManagerHelper.getInstance().initInGameFirstSceneLoadEnd(baseAct.getAct());
        Logger.LogD(TAG,"游戏第一帧调用，通知支付");
        chain.process();

    }
}
