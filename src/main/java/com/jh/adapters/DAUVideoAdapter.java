package com.jh.adapters;

import android.content.Context;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUVideoConfig;
import com.jh.listenser.DAUVideoCoreListener;
import com.jh.utils.DAULogger;

/**
 * Base of rewarded video adapters: loaded videos wait in the controller's cache; startShowAd() plays
 * one, and the start, completion, reward and close go to the controller.
 */
public abstract class DAUVideoAdapter extends DAUAdsAdapter {
    protected DAUVideoCoreListener coreListener;

    public DAUVideoAdapter(Context ctx, DAUVideoConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig,
                           DAUVideoCoreListener listener) {
        this.ctx = ctx;
        this.adzConfig = adzConfig;
        this.adPlatConfig = adPlatConfig;
        this.coreListener = listener;
    }

    @Override
    public boolean handle(int type) {
        startTimer();
        if (startRequestAd()) {
            if (isCacheRequest()) {
                reportRequestAd();
            }
            return true;
        }
        stopTimer();
        reportRequestAdFail("start request fail");
        return false;
    }

    @Override
    public void finish() {
        stopTimer();
        onFinishClearCache();
    }

    public abstract void onFinishClearCache();

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void notifyRequestAdSuccess() {
        if (isTimeOut) {
            return;
        }
        DAULogger.LogD(getClass().getSimpleName() + " notifyRequestAdSuccess");
        stopTimer();
        if (isCacheRequest()) {
            reportRequestAdScucess();
        } else {
            reportWaterFallSuccess();
        }
        if (coreListener != null) {
            coreListener.onVideoAdLoaded(this);
        }
    }

    @Override
    public void notifyRequestAdFail(String msg) {
        if (isTimeOut) {
            return;
        }
        DAULogger.LogD(getClass().getSimpleName() + " notifyRequestAdFail:" + msg);
        stopTimer();
        reportRequestAdFail(msg);
        if (coreListener != null) {
            coreListener.onVideoAdFailedToLoad(this, msg);
        }
    }

    @Override
    public void notifyShowAd() {
        notifyVideoStarted();
    }

    public void notifyVideoStarted() {
        reportShowAd();
        if (coreListener != null) {
            coreListener.onVideoStarted(this);
        }
    }

    @Override
    public void notifyClickAd() {
        reportClickAd();
        if (coreListener != null) {
            coreListener.onVideoAdClicked(this);
        }
    }

    public void notifyVideoCompleted() {
        if (coreListener != null) {
            coreListener.onVideoCompleted(this);
        }
    }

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
