/*
 * Performs payment's application-level initialization with the current app; activity-level setup
 * is left to the start-screen and first-scene payment tasks.
 */
package com.lorlatra.common.tasks;

import com.lorlatra.common.tasker.CurrentMainThreadTask;
import com.weltaria.ad.PayManagerTemplate;
import com.weltaria.common.UserApp;

/**
 * 开屏时，初始化支付基础类。
 */
public class PayInitTask extends CurrentMainThreadTask {
    private String TAG = "Launch-PayInitTask";

    @Override
    public void run() {
        PayManagerTemplate.getInstance().initInApplication(UserApp.curApp());
    }
}
