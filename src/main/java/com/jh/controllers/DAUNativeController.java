/*
 * Native ad controller on top of DAUWaterFallController. It builds adapters from the "native" list
 * by reflection, forwards waterfall success and failure to the app's listener, and remembers the
 * adapter that last showed so that pause and resume reach it. A native click turns interstitial
 * showing off through UserAppHelper.
 */
package com.jh.controllers;

import android.content.Context;

import com.common.common.UserAppHelper;
import com.jh.adapters.DAUAdsAdapter;
import com.jh.adapters.DAUNativeAdapter;
import com.jh.adapters.DAUNativeAdsInfo;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUNativeConfig;
import com.jh.listenser.DAUNativeCoreListener;
import com.jh.listenser.DAUNativeListener;
import com.jh.sdk.DAUAdzManager;

import java.lang.reflect.Constructor;
import java.util.List;

public class DAUNativeController extends DAUWaterFallController implements DAUNativeCoreListener {

    Context ctx;
    DAUNativeListener callbackListener;

    public DAUNativeController(DAUNativeConfig config, Context ct, DAUNativeListener callbackListener) {
        this.config = config;
        this.ctx = ct;
        this.callbackListener = callbackListener;
        adapters = (List) DAUAdzManager.getInstance().getAdapterClass().get("native");
        super.init(ct);
    }

    public void close() {

    }

    @Override
    protected DAUAdsAdapter newDAUAdsdapter(Class<?> adapterClass, DAUAdPlatDistribConfig config) {
        try {
            // The adapter class needs a public constructor taking exactly (Context,
            // DAUNativeConfig, DAUAdPlatDistribConfig, DAUNativeCoreListener); any failure prints
            // the stack trace and returns null.
            Constructor constructor = adapterClass.getConstructor
                    (new Class[]{Context.class, DAUNativeConfig.class, DAUAdPlatDistribConfig.class, DAUNativeCoreListener.class});
            return (DAUNativeAdapter) constructor.newInstance(ctx, this.config, config, this);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void notifyReceiveAdFailed(String msg) {
        callbackListener.onReceiveNativeAdFailed(msg);
    }


    /**
     * Set by onShowNativeAd and never cleared here, so pause and resume always go to the latest
     * shown adapter.
     */
    DAUNativeAdapter mShowDAUNativeAdapter;


    @Override
    public void onClickNativeAd(DAUNativeAdapter adapter) {
        // After a native ad is clicked, interstitials are barred from showing through the shared
        // UserAppHelper flag.
        UserAppHelper.setAllowShowInter(false);
    }

    /**
     * Per-adapter failures are ignored; the app learns of failure only when the parent calls
     * notifyReceiveAdFailed.
     */
    @Override
    public void onReceiveNativeAdFailed(DAUNativeAdapter nativeAdapter, String msg) {


    }


    @Override
    public void onReceiveNativeAdSuccess(DAUNativeAdapter adapter, List<DAUNativeAdsInfo> infos) {
        callbackListener.onReceiveNativeAdSuccess(infos);
    }

    @Override
    public void onShowNativeAd(DAUNativeAdapter adt) {
        mShowDAUNativeAdapter = adt;
    }

    /**
     * Does nothing until some adapter has reported a show.
     */
    public void pause() {
        if (mShowDAUNativeAdapter != null) {
            mShowDAUNativeAdapter.onPause();
        }
    }

    public void requestAds(int type) {
        startRequestAd(type);
    }

    public void resume() {
        if (mShowDAUNativeAdapter != null) {
            mShowDAUNativeAdapter.onResume();
        }
    }

    @Override
    public void startRequestAd(int type) {
        super.startRequestAd(type);

    }


}
