/*
 * Initializes ads first with the application and then, if the start template is a welcome screen
 * that has an activity, a second time with that activity, logging the thread at the end.
 */
package com.lorlatra.common.tasks;

import com.lorlatra.common.tasker.SecondaryThreadTask;
import com.weltaria.ad.AdsManagerTemplate;
import com.weltaria.common.UserApp;
import com.weltaria.common.act.WelcomeAct;
import com.weltaria.common.act.v2.ActManager;
import com.weltaria.common.utils.DBTLogger;

/*
 * 初始化广告，并在启动页存在时用启动页再初始化一次
 */
public class AdsAgreeTask extends SecondaryThreadTask {
    private String TAG = "Launch-AdsAgreeTask";

    @Override
    public void run() {
        AdsManagerTemplate.getInstance().initAds(UserApp.curApp());

        // The cast requires the start template to be a WelcomeAct; a null template passes the cast
        // and is caught by the check below.
        WelcomeAct mWelcomeAct = (WelcomeAct) ActManager.getInstance().getStartTemplate();
        if (mWelcomeAct != null && mWelcomeAct.getAct() != null) {
            AdsManagerTemplate.getInstance().initAds(mWelcomeAct.getAct());
        }

        DBTLogger.LogD(TAG, "initAdsInAllProcess finish " + Thread.currentThread());
    }
}
