/*
 * Lazily resolves a singleton by loading com.common.route.WelcomeActImp through reflection and
 * calling its static getInstance. When that class cannot be loaded or invoked, it falls back to a
 * plain instance whose methods only log. Callers drive the splash and welcome timers through this
 * type.
 */
package com.common.route;

import com.common.common.utils.Logger;

import java.lang.reflect.Method;

public class WelcomeActRoute
{
    private static WelcomeActRoute mWelcomeActRoute;
    private final static String TAG = "WelcomeActRoute";

    /**
     * Any exception during the lookup, including a failed cast, selects the fallback. The chosen
     * instance is cached for later calls.
     */
    public static WelcomeActRoute getInstance()
    {
        if(mWelcomeActRoute == null)
        {
            try
            {
                Class<?> mImpClass = Class.forName("com.common.route.WelcomeActImp");
                Method method = mImpClass.getMethod("getInstance");
                mWelcomeActRoute = (WelcomeActRoute)method.invoke(null);
            }
            catch (Exception e)
            {
                mWelcomeActRoute = new WelcomeActRoute();
            }
        }
        return mWelcomeActRoute;
    }

    /**
     * Listener passed to setSplashCallback. The implementation forwards it to the welcome
     * activity's helper as that helper's listener.
     */
    public interface WelcomeActCompleteInterface
    {
        void onSuccess();
        void onFail();
    }

    public void stopWelcomeActTimer()
    {
        Logger.LogD(TAG, "Cant invoke stopWelcomeActTimer(), class WelcomeActRouteImp not found.");
    }

    public void startWelcomeActTimer()
    {
        Logger.LogD(TAG, "Cant invoke startWelcomeActTimer(), class WelcomeActRouteImp not found.");
    }

    public void welcomeInitSuccess()
    {
        Logger.LogD(TAG, "Cant invoke welcomeInitSuccess(), class WelcomeActRouteImp not found.");
    }

    public void welcomeInitFail()
    {
        Logger.LogD(TAG, "Cant invoke welcomeInitFail(), class WelcomeActRouteImp not found.");
    }

    /**
     * The fallback ignores the listener, so neither onSuccess nor onFail is ever called on it.
     */
    public void setSplashCallback(WelcomeActCompleteInterface OCTL)
    {
        Logger.LogD(TAG, "Cant invoke setSplashTask(), class WelcomeActRouteImp not found.");
    }

    public void startSplashTask()
    {
        Logger.LogD(TAG, "Cant invoke startSplashTask(), class WelcomeActRouteImp not found.");
    }

    public void notifySplashTaskSuccess()
    {
        Logger.LogD(TAG, "Cant invoke notifySplashTaskSuccess(), class WelcomeActRouteImp not found.");
    }

    public void notifySplashTaskFail()
    {
        Logger.LogD(TAG, "Cant invoke setIsInitReady(), class WelcomeActRouteImp not found.");
    }

    public void notifySplashClick()
    {
        Logger.LogD(TAG, "Cant invoke notifySplashClick(), class WelcomeActRouteImp not found.");
    }

    public void setSplashShowTime(long splashTime)
    {
        Logger.LogD(TAG, "Cant invoke setSplashShowTime(), class WelcomeActRouteImp not found.");
    }
}
