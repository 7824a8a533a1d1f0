/*
 * Sends splash load, failure, show, click and close events to the splash controller's listener.
 * Two rules differ from the base: a show after the time out is dropped, and finish lets go of both
 * the listener and the container, so any event after finish reaches no one.
 */
package com.jh.adapters;

import android.content.Context;
import android.view.ViewGroup;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUSplashConfig;
import com.jh.listenser.DAUSplashCoreListener;

/**
 * Base of splash adapters: the ad is drawn into the splash container (rootView); the request
 * starts its timer and the outcome goes to the splash controller.
 */
public abstract class DAUSplashAdapter extends DAUAdsAdapter {
    protected ViewGroup rootView;
    protected DAUSplashCoreListener coreListener;

    public DAUSplashAdapter(ViewGroup rootView, Context ctx, DAUSplashConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig,
                            DAUSplashCoreListener listener) {
        super(ctx, adzConfig, adPlatConfig);
        this.rootView = rootView;
        this.coreListener = listener;
    }

    @Override
    protected void onCoreLoaded() {
        if (coreListener != null) {
            coreListener.onReceiveAdSuccess(this);
        }
    }

    @Override
    protected void onCoreFailed(String msg) {
        if (coreListener != null) {
            coreListener.onReceiveAdFailed(this, msg);
        }
    }

    /**
     * Kept empty: the splash has no separate show step.
     */
    @Override
    public void startShowAd() {
    }

    @Override
    public void finish() {
        // The base finish runs first and stops the timer. After the two fields are cleared,
        // subclasses must not use rootView.
        super.finish();
        coreListener = null;
        rootView = null;
    }

    /** A splash that shows after its time out is not reported: the splash has gone on. */
    @Override
    public void notifyShowAd() {
        // Without this check, a late splash would count a show and reach the listener after the
        // splash had moved on.
        if (!isTimeOut) {
            super.notifyShowAd();
        }
    }

    @Override
    protected void onCoreShown() {
        if (coreListener != null) {
            coreListener.onShowAd(this);
        }
    }

    @Override
    protected void onCoreClicked() {
        if (coreListener != null) {
            coreListener.onClickAd(this);
        }
    }

    public void notifyCloseAd() {
        if (coreListener != null) {
            coreListener.onCloseAd(this);
        }
    }
}
