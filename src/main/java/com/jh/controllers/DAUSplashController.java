/*
 * Runs splash ads through the waterfall base: each platform adapter is built by reflection around
 * the app's container and reports back to this controller, which passes the events on to a
 * DAUSplashListener. show() starts a request round through the base. The adapter that reports
 * onReceiveAdSuccess becomes the current adapter, and close, pause, resume and onBackPressed act
 * on it. A pair of helpers reads and writes integer test codes in shared preferences under the
 * TEST_SPLASH tag.
 */
package com.jh.controllers;

import android.content.Context;
import android.view.ViewGroup;

import com.common.common.utils.SharedPreferencesUtil;
import com.jh.adapters.DAUAdsAdapter;
import com.jh.adapters.DAUSplashAdapter;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUSplashConfig;
import com.jh.listenser.DAUSplashCoreListener;
import com.jh.listenser.DAUSplashListener;
import com.jh.sdk.DAUAdzManager;

import java.util.List;

/**
 *   Dau 开屏广告控制器（控制瀑布流）
 */
public class DAUSplashController extends DAUWaterFallController
        implements DAUSplashCoreListener {
    Context ctx;
    ViewGroup container;
    DAUSplashListener callbackListener;

    public DAUSplashController(ViewGroup appSplashContainer, DAUSplashConfig config, Context ctx,
                               DAUSplashListener callbackListener) {
        this.config = config;
        this.ctx = ctx;
        this.container = appSplashContainer;
        this.callbackListener = callbackListener;
        // Adapter classes come from the "splash" entry of the manager's map. Fields are set before
        // super.init(ctx) so init sees them.
        adapters = DAUAdzManager.getInstance().getAdapterClass().get("splash");

        super.init(ctx);
    }

    /**
     * Finishes the current adapter but keeps the reference.
     */
    public void close() {
        if (adapter != null) {
            adapter.finish();
        }
    }

    public int getTestPreference(Context context, String key) {
        // Returns 0 when nothing is stored for the key under TEST_SPLASH.
        int code = SharedPreferencesUtil.getInstance().getIntWithTag("TEST_SPLASH", key, 0);
        return code;
    }

    @Override
    protected DAUAdsAdapter newDAUAdsdapter(Class<?> t,
                                            DAUAdPlatDistribConfig platDistribConfig) {
        DAUSplashAdapter adapter = null;
        try {
            // The adapter class needs a public constructor taking (ViewGroup, Context,
            // DAUSplashConfig, DAUAdPlatDistribConfig, DAUSplashCoreListener). On any error the
            // trace is printed and null is returned.
            adapter = (DAUSplashAdapter) t.getConstructor(ViewGroup.class, Context.class, DAUSplashConfig.class,
                    DAUAdPlatDistribConfig.class, DAUSplashCoreListener.class).newInstance(container,
                    ctx, config, platDistribConfig, this);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return adapter;
    }

    @Override
    protected void notifyReceiveAdFailed(String code) {
        if (callbackListener == null) {
            return;
        }
        callbackListener.onReceiveAdFailed(code);
    }

    public boolean onBackPressed() {
        if (adapter != null) {
            // The adapter decides whether the back press is consumed. With no adapter it is not
            // consumed.
            return adapter.onBackPressed();
        } else {
            return false;
        }

    }

    @Override
    public void onClickAd(DAUSplashAdapter adTypeAdapter) {
        if (callbackListener == null) {
            return;
        }
        callbackListener.onClickAd();

    }

    @Override
    public void onCloseAd(DAUSplashAdapter adTypeAdapter) {
        if (callbackListener == null) {
            return;
        }
        callbackListener.onCloseAd();

    }

    @Override
    public void onReceiveAdFailed(DAUSplashAdapter adTypeAdapter, String error) {

    }

    @Override
    public void onReceiveAdSuccess(DAUSplashAdapter adTypeAdapter) {

        // The adapter is stored before the listener check, so pause, resume, close and
        // onBackPressed can still reach it when the listener is null.
        adapter = adTypeAdapter;

        if (callbackListener == null) {
            return;

        }
        callbackListener.onReceiveAdSuccess();
    }

    @Override
    public void onShowAd(DAUSplashAdapter adTypeAdapter) {

        if (callbackListener == null) {
            return;
        }
        callbackListener.onShowAd();

    }

    public void pause() {

        // Cast to DAUSplashAdapter to reach onPause; resume does the same for onResume.
        if (adapter != null) {
            ((DAUSplashAdapter) adapter).onPause();
        }

    }

    /**
     * Finishes the current adapter, ends the waterfall round (the platform still loading is
     * dropped) and then drops the container, listener and context. Every later callback then
     * returns early on its null-listener check.
     */
    public void remove() {
        close();
        stopRequestAd();
        if (container != null) {
            container = null;
        }
        if (callbackListener != null) {
            callbackListener = null;
        }
        if (ctx != null) {
            ctx = null;
        }
    }

    public void resume() {

        if (adapter != null) {
            ((DAUSplashAdapter) adapter).onResume();
        }
    }

    public void setTestPreference(Context context, String key, int code) {
        // Stores the code under the TEST_SPLASH tag, where getTestPreference reads it back.
        SharedPreferencesUtil.getInstance().setIntWithTag("TEST_SPLASH", key, code);
    }

    public void show() {
        startRequestAd();
    }

    public void startRequestAd() {

        super.startRequestAd(0);
    }

}
