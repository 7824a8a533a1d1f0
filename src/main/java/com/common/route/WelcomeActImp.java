/*
 * Implementation that WelcomeActRoute.getInstance finds by name and returns instead of its logging
 * fallback; as a subclass it overrides each route method. Each override logs its name, fetches the
 * current start template from ActManager and casts it to WelcomeAct. If a template exists, the
 * call is forwarded to it or to its WelcomeActHelper; otherwise nothing happens beyond the log.
 */
package com.common.route;

import com.common.common.act.WelcomeAct;
import com.common.common.act.v2.ActManager;
import com.common.common.utils.Logger;

public class WelcomeActImp extends WelcomeActRoute {

    private static WelcomeActImp mWelcomeActImp;
    private final static String TAG = "WelcomeActImp";

    /**
     * This static method is the one WelcomeActRoute invokes reflectively. It creates one instance
     * on the first call and returns that same instance afterwards.
     */
    public static WelcomeActImp getInstance()
    {
        if(mWelcomeActImp == null)
        {
            mWelcomeActImp = new WelcomeActImp();
        }
        return mWelcomeActImp;
    }

    @Override
    public void setSplashCallback(WelcomeActCompleteInterface waci)
    {
        Logger.LogD(TAG, "setSplashTask");
        // The cast assumes the start template is a WelcomeAct, so any other non-null type throws
        // ClassCastException here. A null template passes the cast and is caught by the check
        // below.
        WelcomeAct welcomeAct = (WelcomeAct) ActManager.getInstance().getStartTemplate();
        if (welcomeAct != null) {
            welcomeAct.getWelcomeActHelper().setListener(waci);
        }
    }

    /**
     * 开启开屏计时
     */
    @Override
    public void startSplashTask()
    {
        Logger.LogD(TAG, "startSplashTask");
        WelcomeAct welcomeAct = (WelcomeAct) ActManager.getInstance().getStartTemplate();
        if(welcomeAct != null)
        {
            // Starts the helper's countdown. startWelcomeActTimer and stopWelcomeActTimer instead
            // forward to handleResume and handlePause.
            welcomeAct.getWelcomeActHelper().startCountDown();
        }
    }

    @Override
    public void startWelcomeActTimer() {
        Logger.LogD(TAG, "startWelcomeActTimer");
        WelcomeAct welcomeAct = (WelcomeAct) ActManager.getInstance().getStartTemplate();
        if (welcomeAct != null) {
            welcomeAct.getWelcomeActHelper().handleResume();
        }
    }

    @Override
    public void stopWelcomeActTimer() {
        Logger.LogD(TAG, "stopWelcomeActTimer");
        WelcomeAct welcomeAct = (WelcomeAct) ActManager.getInstance().getStartTemplate();
        if (welcomeAct != null) {
            welcomeAct.getWelcomeActHelper().handlePause();
        }
    }

    @Override
    public void notifySplashTaskSuccess()
    {
        Logger.LogD(TAG, "notifySplashTaskSuccess");
        WelcomeAct welcomeAct = (WelcomeAct) ActManager.getInstance().getStartTemplate();
        if(welcomeAct != null)
        {
            // Marks initialisation as ready with 1 on success; notifySplashTaskFail writes -1
            // through the same setter.
            welcomeAct.setBIsInitReady(1);
        }
    }

    @Override
    public void notifySplashTaskFail()
    {
        Logger.LogD(TAG, "notifySplashTaskFail");
        WelcomeAct welcomeAct = (WelcomeAct) ActManager.getInstance().getStartTemplate();
        if(welcomeAct != null)
        {
            welcomeAct.setBIsInitReady(-1);
        }
    }

    @Override
    public void notifySplashClick()
    {
        Logger.LogD(TAG, "notifySplashClick");
        WelcomeAct welcomeAct = (WelcomeAct) ActManager.getInstance().getStartTemplate();
    }

    @Override
    public void setSplashShowTime(long splashTime)
    {
        Logger.LogD(TAG, "setSplashShowTime");
        WelcomeAct welcomeAct = (WelcomeAct) ActManager.getInstance().getStartTemplate();
        if(welcomeAct != null)
        {
            // The splash duration goes to the helper as a successful splash-ad result, not just as
            // a stored time.
            welcomeAct.getWelcomeActHelper().notifySplashAdSuccess(splashTime);
        }
    }

    @Override
    public void welcomeInitSuccess() {
        Logger.LogD(TAG, "welcomeInitSuccess");
        WelcomeAct welcomeAct = (WelcomeAct) ActManager.getInstance().getStartTemplate();
        if (welcomeAct != null) {
            welcomeAct.initSuccess();
        }
    }

    @Override
    public void welcomeInitFail() {
        Logger.LogD(TAG, "welcomeInitSuccess");
        WelcomeAct welcomeAct = (WelcomeAct) ActManager.getInstance().getStartTemplate();
        if (welcomeAct != null) {
            welcomeAct.initFail();
        }
    }
}
