/*
 * Asks for the app's permissions at the first scene and moves the chain on only when the request
 * flow finishes. Without a game activity, it continues at once.
 */
package com.common.firstscene.interceptor;

import com.common.common.act.BaseAct;
import com.common.common.act.v2.ActManager;
import com.common.common.permission.PermissionRequestHelper;
import com.common.common.permission.PermissionResultInterface;
import com.common.common.utils.Logger;
import com.common.firstscene.chain.Interceptor;
import com.common.game.MainGameAct;

public class PermissionCheckInterceptor implements Interceptor {

    private static final String TAG = "GameTask-PermissionCheckInterceptor";


    /**
     * 获取系统全部打开权限的情况
     *
     * @param chain
     */
    @Override
    public void intercept(Chain chain) {

        BaseAct baseAct = (MainGameAct) ActManager.getInstance().getGameTemplate();
        if (baseAct != null && baseAct.getAct() != null) {
            //检测申请权限
            PermissionRequestHelper.checkRequestPermission(baseAct.getAct(), new PermissionResultInterface() {
                @Override
                public void permissionRequestFinish() {
                    Logger.LogD(TAG,"权限检测任务结果回调");
                    chain.process();
                }
            });
            // This return stops the fallback call below from also running, which would advance the
            // chain twice.
            return;

        }
        Logger.LogD(TAG,"权限检测前置条件不满足，任务结果直接回调");
        //这个任务结束，走下一个节点
        chain.process();

    }
}
