/*
 * Routes each adapter event to the interstitial controller's listener, passing the adapter itself
 * so the controller knows which cached ad it concerns. Loading, failure, show and click arrive
 * through the base class's hooks. Close has its own notify call.
 */
package com.jh.adapters;

import android.content.Context;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;

/**
 * Base of interstitial adapters: loaded ads wait in the controller's cache; startShowAd() shows one.
 */
public abstract class DAUInterstitialAdapter extends DAUAdsAdapter {
    /**
     * May be null; every forward checks it, so events with no listener are dropped.
     */
    protected DAUInterstitialCoreListener coreListener;

    public DAUInterstitialAdapter(Context ctx, DAUInterstitialConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig,
                                  DAUInterstitialCoreListener listener) {
        super(ctx, adzConfig, adPlatConfig);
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

    /**
     * A close reaches the listener only; it makes no report and leaves the state as it is.
     */
    public void notifyCloseAd() {
        if (coreListener != null) {
            coreListener.onCloseAd(this);
        }
    }
}
