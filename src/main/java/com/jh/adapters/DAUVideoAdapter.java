/*
 * Sends the video lifecycle to the video controller's listener. Loading, failure, start and click
 * go through the base class's hooks, so the start also counts a show. Completion, reward and close
 * go straight to the listener with no report.
 */
package com.jh.adapters;

import android.content.Context;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUVideoConfig;
import com.jh.listenser.DAUVideoCoreListener;

/**
 * Base of rewarded video adapters: loaded videos wait in the controller's cache; startShowAd() plays
 * one, and the start, completion, reward and close go to the controller.
 */
public abstract class DAUVideoAdapter extends DAUAdsAdapter {
    protected DAUVideoCoreListener coreListener;

    public DAUVideoAdapter(Context ctx, DAUVideoConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig,
                           DAUVideoCoreListener listener) {
        super(ctx, adzConfig, adPlatConfig);
        this.coreListener = listener;
    }

    @Override
    protected void onCoreLoaded() {
        if (coreListener != null) {
            coreListener.onVideoAdLoaded(this);
        }
    }

    @Override
    protected void onCoreFailed(String msg) {
        if (coreListener != null) {
            coreListener.onVideoAdFailedToLoad(this, msg);
        }
    }

    /**
     * The start counts as the show: it reports upType 3, adds to the show count, idles the state
     * and calls ShowCallBack.
     */
    public void notifyVideoStarted() {
        notifyShowAd();
    }

    @Override
    protected void onCoreShown() {
        if (coreListener != null) {
            coreListener.onVideoStarted(this);
        }
    }

    @Override
    protected void onCoreClicked() {
        if (coreListener != null) {
            coreListener.onVideoAdClicked(this);
        }
    }

    /**
     * Completion, reward and close make no report and leave the state unchanged.
     */
    public void notifyVideoCompleted() {
        if (coreListener != null) {
            coreListener.onVideoCompleted(this);
        }
    }

    /**
     * The reward string is passed on as given.
     */
    public void notifyVideoRewarded(String reward) {
        if (coreListener != null) {
            coreListener.onVideoRewarded(this, reward);
        }
    }

    public void notifyCloseVideoAd() {
        if (coreListener != null) {
            coreListener.onVideoAdClosed(this);
        }
    }
}
