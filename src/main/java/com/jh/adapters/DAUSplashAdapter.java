package com.jh.adapters;

import android.content.Context;
import android.view.ViewGroup;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUSplashConfig;
import com.jh.listenser.DAUSplashCoreListener;
import com.jh.utils.DAULogger;

/**
 * Base of splash adapters: the ad is drawn into the splash container (rootView); the request
 * starts its timer and the outcome goes to the splash controller.
 */
public abstract class DAUSplashAdapter extends DAUAdsAdapter {
    protected ViewGroup rootView;
    protected DAUSplashCoreListener coreListener;

    public DAUSplashAdapter(ViewGroup rootView, Context ctx, DAUSplashConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig,
                            DAUSplashCoreListener listener) {
        this.rootView = rootView;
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
            coreListener.onReceiveAdSuccess(this);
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
            coreListener.onReceiveAdFailed(this, msg);
        }
    }

    @Override
    public void startShowAd() {
    }

    @Override
    public void finish() {
        stopTimer();
        onFinishClearCache();
        coreListener = null;
        rootView = null;
    }

    @Override
    public void notifyShowAd() {
        if (isTimeOut) {
            return;
        }
        reportShowAd();
        if (coreListener != null) {
            coreListener.onShowAd(this);
        }
    }

    @Override
    public void notifyClickAd() {
        reportClickAd();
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
