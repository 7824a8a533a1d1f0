/*
 * Lets a native request ask for a number of ads and returns the filled ads as a list. It differs
 * from the base flow in two ways: handle always reports the request, and success goes straight to
 * the native listener with the list rather than through onCoreLoaded. Failure, show and click go
 * through the base class's hooks to that same listener.
 */
package com.jh.adapters;

import android.content.Context;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUNativeConfig;
import com.jh.listenser.DAUNativeCoreListener;
import com.jh.utils.DAULogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of native (feed) adapters: a request for some ads starts the timer; the filled ads go to
 * the native controller as a list of DAUNativeAdsInfo, which the game shows, clicks and removes.
 */
public abstract class DAUNativeAdapter extends DAUAdsAdapter {
    protected DAUNativeCoreListener coreListener;

    public DAUNativeAdapter(Context ctx, DAUNativeConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig,
                            DAUNativeCoreListener listener) {
        super(ctx, adzConfig, adPlatConfig);
        this.coreListener = listener;
    }

    /** Requests feed ads (type: how many the game asks for); false when the request cannot start. */
    public abstract boolean startRequestAd(int type);

    @Override
    public boolean handle(int type) {
        startTimer();
        if (startRequestAd(type)) {
            reportRequestAd();
            return true;
        }
        stopTimer();
        reportRequestAdFail("start request fail");
        return false;
    }

    /** One ad. */
    @Override
    public boolean startRequestAd() {
        // The base-class entry point asks for one ad.
        return startRequestAd(1);
    }

    @Override
    public void notifyRequestAdSuccess() {
        // A success without ads gives the listener an empty list.
        notifyRequestAdSuccess(new ArrayList<DAUNativeAdsInfo>());
    }

    /**
     * infos must not be null, since its size is logged. Success is always reported as a cache
     * success (upType 2), and onCoreLoaded is not called.
     */
    public void notifyRequestAdSuccess(List<DAUNativeAdsInfo> infos) {
        // A success after the time out is ignored, as in the base class.
        if (isTimeOut) {
            return;
        }
        DAULogger.LogD(getClass().getSimpleName() + " notifyRequestAdSuccess " + infos.size());
        stopTimer();
        reportRequestAdScucess();
        if (coreListener != null) {
            coreListener.onReceiveNativeAdSuccess(this, infos);
        }
    }

    @Override
    protected void onCoreFailed(String msg) {
        if (coreListener != null) {
            coreListener.onReceiveNativeAdFailed(this, msg);
        }
    }

    @Override
    protected void onCoreShown() {
        if (coreListener != null) {
            coreListener.onShowNativeAd(this);
        }
    }

    @Override
    protected void onCoreClicked() {
        if (coreListener != null) {
            coreListener.onClickNativeAd(this);
        }
    }
}
