/*
 * Lets a start template ignore finish requests: after enableSoftFinish, finish() and finishAct()
 * do nothing, and the flag is never reset.
 */
package com.common.common.act.v2.template;

import com.common.common.act.v2.itf.StartPublicInterface;

/*
 * 启动Activity模板
 */

public abstract class StartTemplate extends BaseTemplate implements StartPublicInterface {

    /* 软结束 */
    private boolean softFinishAct = false;

    public void enableSoftFinish() {
        softFinishAct = true;
    }

    @Override
    public void finish() {
        if (!softFinishAct) {
            super.finish();
        }
    }
}
