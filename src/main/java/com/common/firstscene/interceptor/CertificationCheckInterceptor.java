/*
 * Starts the real-name certification check at the first scene, unless the game shows it itself.
 * Every path calls chain.process(), so the chain always moves on without waiting for the
 * certification result.
 */
package com.common.firstscene.interceptor;

import com.common.common.ConstantReader;
import com.common.common.act.BaseAct;
import com.common.common.act.v2.ActManager;
import com.common.common.helper.CertificationHelper;
import com.common.common.utils.Logger;
import com.common.firstscene.chain.Interceptor;
import com.common.game.MainGameAct;

/**
 * 实名认证检测
 * 由游戏自己调用实名认证的，直接走完成回调即可，不需要管其他逻辑
 */
public class CertificationCheckInterceptor implements Interceptor {


    private static final String TAG = "GameTask-CertificationCheckInterceptor";


    /**
     * 开始打开实名认证
     * 如果游戏已经调用实名认证了，就不在首帧调用认证，这里直接返回，执行下一个任务
     *
     * @param chain
     */
    @Override
    public void intercept(Chain chain) {
        // When the game controls certification itself, this task does nothing and passes control
        // on.
        if (ConstantReader.getAdsContantValueBool("CERTIFICATION_BY_GAME",false)){
            Logger.LogD(TAG,"游戏自主控制显示实名时机，任务结果直接回调");
            chain.process();
            return;
        }

        // The game template must be a MainGameAct or null for this cast to work.
        BaseAct baseAct = (MainGameAct) ActManager.getInstance().getGameTemplate();

        //实名认证任务自定义前置条件是否满足
        if (baseAct == null || baseAct.getAct() == null || baseAct.getAct().isFinishing()) {
            Logger.LogD(TAG,"实名认证前置条件不满足，任务结果直接回调");
            chain.process();
            return;
        }
        CertificationHelper.startCheck(baseAct.getAct());
        Logger.LogD(TAG,"开始检测实名认证结果回调");
        // Continues at once, right after starting the check.
        chain.process();
    }
}
