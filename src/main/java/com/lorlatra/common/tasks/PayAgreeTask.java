/*
 * Initializes payment after privacy consent in two steps. First comes the application-wide step
 * with the current app. Then, only when a start template with a non-null activity exists, the
 * activity step runs with that activity.
 */
package com.lorlatra.common.tasks;

import com.lorlatra.common.tasker.CurrentMainThreadTask;
import com.weltaria.ad.PayManagerTemplate;
import com.weltaria.common.UserApp;
import com.weltaria.common.act.BaseAct;
import com.weltaria.common.act.WelcomeAct;
import com.weltaria.common.act.v2.ActManager;

/**
 * 开屏时，初始化支付基础类。--主线程。
 */
public class PayAgreeTask extends CurrentMainThreadTask {
    private String TAG = "Launch-PayAgreeTask";

    @Override
    public void run() {
        PayManagerTemplate.getInstance().initAfterPrivac(UserApp.curApp());
        BaseAct act = ActManager.getInstance().getStartTemplate();
        WelcomeAct welcomeAct = (WelcomeAct) act;
        if (welcomeAct != null && welcomeAct.getAct() != null) {
            PayManagerTemplate.getInstance().initInStartAct(welcomeAct.getAct());
        }
    }
}
