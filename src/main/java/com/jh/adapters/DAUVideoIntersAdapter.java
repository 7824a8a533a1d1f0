/*
 * Adds nothing to DAUInterstitialAdapter: the constructor passes its arguments on unchanged, so
 * load, failure, show, click and close all reach the same interstitial listener.
 */
package com.jh.adapters;

import android.content.Context;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;

/**
 * Base of interstitial adapters whose ad is a video (IS_VIDEO_INTERS); they run in the
 * interstitial position like any interstitial adapter.
 */
public abstract class DAUVideoIntersAdapter extends DAUInterstitialAdapter {
    public DAUVideoIntersAdapter(Context ctx, DAUInterstitialConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig,
                                 DAUInterstitialCoreListener listener) {
        super(ctx, adzConfig, adPlatConfig, listener);
    }
}
