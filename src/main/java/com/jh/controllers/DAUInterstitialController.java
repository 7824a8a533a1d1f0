/*
 * Builds interstitial adapters by reflection and passes their callbacks on to the app's listener,
 * while DAUGroupController does the actual requesting and showing. The constructor takes the
 * adapter list and relabels AdType from the adzCode, and only then calls init. show(actTag)
 * reports a request and delegates to super.show. Its success callback arms TimeShowRunnable with
 * the show timeout, and onShowAd cancels it. onCloseAd requests the next round and can chain one
 * more show tagged CLOSE_OPEN_INTERS_FROM_INTERS. The orientation read after show and the one
 * passed to onConfigChanged feed needReload.
 */
package com.jh.controllers;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.renralin.core.AdsManager;
import com.jh.adapters.DAUAdsAdapter;
import com.jh.adapters.DAUInterstitialAdapter;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.listenser.DAUInterstitialListener;
import com.jh.sdk.DAUAdzManager;
import com.jh.utils.DAULogger;

import java.lang.reflect.Constructor;
import java.util.List;

public class DAUInterstitialController extends DAUGroupController implements DAUInterstitialCoreListener {
    String TAG = "DAUInterstitialController";

    Context ctx;
    DAUInterstitialListener callbackListener;
    private int mLoadOrientation = Configuration.ORIENTATION_PORTRAIT;
    private int mShowOrientation = Configuration.ORIENTATION_PORTRAIT;

    public DAUInterstitialController(DAUInterstitialConfig config, Context context, DAUInterstitialListener callbackListener) {
        this.config = config;

        this.ctx = context;
        this.callbackListener = callbackListener;
        AdType = "inters";
        // The list is looked up under "inters" before AdType is relabelled, so every interstitial
        // variant uses the same adapter classes.
        adapters = (List) DAUAdzManager.getInstance().getAdapterClass().get(AdType);

        //如果是入口插屏+退出插屏变为 入口插屏插屏
        if (config.adzCode.contains("2") || config.adzCode.contains("3")) {
            // The checks run in order, so an adzCode containing several digits takes the first
            // match: "24" becomes "home inters", not "time inters".
            AdType = "home inters";
        } else if (config.adzCode.contains("4")) {
            AdType = "time inters";
        } else if (config.adzCode.contains("5")) {
            AdType = "game inters";
        }else if (config.adzCode.contains("6")) {
            AdType = "inters6";
        }
        super.init(context);
    }

    /**
     * Uses the timeout of the adapter currently showing, or the parent's SHOW_TIME when none is
     * set.
     */
    private int getShowOutTime() {
        if (mShowAdapter != null) {
            return mShowAdapter.getShowOutTime();
        }
        return SHOW_TIME;
    }

    private void log(String msg) {
        DAULogger.LogDByDebug(TAG + "-" + AdType + "-" + msg);
    }

    /**
     * Reload is needed only if the adapter asks for it on config change and the orientations
     * differ, e.g. loaded in portrait (1) and later shown in landscape (2).
     */
    private boolean needReload(DAUInterstitialAdapter adapter) {
        boolean loadAgain = adapter.reLoadByConfigChang() && mShowOrientation != mLoadOrientation;
        return loadAgain;
    }

    private void reportIntersBack() {
        log("DAUInterstitialController reportIntersBack");
        if (config == null) {
            return;
        }
       super.reportPlatformBack();
    }

    private void reportIntersRequest() {
        log("DAUInterstitialController reportIntersRequest");
        super.reportPlatformRequest();
    }

    private void setOrientation() {
        if (ctx != null && ctx.getResources() != null) {
            mLoadOrientation = ctx.getResources().getConfiguration().orientation;
        }
    }

    /**
     * Adapters built after this receive a null Context from newDAUAdsdapter.
     */
    public void close() {
        ctx = null;
    }

    @Override
    public DAUAdsAdapter newDAUAdsdapter(Class<?> adapterClass, DAUAdPlatDistribConfig config) {
        try {
            // The adapter class must declare a public constructor with exactly these four
            // parameter types; any reflection, constructor or cast failure is printed and yields
            // null.
            Constructor constructor = adapterClass.getConstructor
                    (new Class[]{Context.class, DAUInterstitialConfig.class, DAUAdPlatDistribConfig.class,
                            DAUInterstitialCoreListener.class});
            // this.config is the controller's interstitial config, while the parameter config is
            // the per-platform distribution config.
            return (DAUInterstitialAdapter) constructor.newInstance(ctx, this.config, config, this);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    @Override
    protected void notifyReceiveAdFailed(String msg) {

        callbackListener.onReceiveAdFailed(msg);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClickAd(DAUInterstitialAdapter adapter) {
        callbackListener.onClickAd();
    }

    @Override
    public void onCloseAd(DAUInterstitialAdapter adapter) {
        // The app is told first, then the parent finishes its close handling and a new request
        // round starts. The isFromCloseOpenInters guard stops a close-open show from chaining yet
        // another one.
        callbackListener.onCloseAd();
        super.onAdClosed(adapter);
        requestAdapters();
        if (isCloseOpenInters() && adapter != null && !adapter.isFromCloseOpenInters()) {
            show("CLOSE_OPEN_INTERS_FROM_INTERS");
        }
    }

    public void onConfigChanged(int orientation) {

        // Recorded for needReload to compare against the orientation captured at show time.
        mShowOrientation = orientation;
    }

    @Override
    public void onReceiveAdFailed(DAUInterstitialAdapter adt, String msg) {
        log("onReceiveAdFailed adapter " + adt);
        // A single adapter failure is not forwarded; the app hears of failure only when the parent
        // calls notifyReceiveAdFailed.
        super.checkRequestComplete();
    }

    @Override
    public void onReceiveAdSuccess(DAUInterstitialAdapter adapter) {
        super.onAdLoaded(adapter);
        callbackListener.onReceiveAdSuccess();
    }

    @Override
    public void onShowAd(DAUInterstitialAdapter adapter) {

        if(mHandler != null)
        {
           // Cancels the pending show timeout so it can't fire after a real show.
           mHandler.removeCallbacks(TimeShowRunnable);
        }

        if (!adapter.isFromCloseOpenInters()) {
            // Close-open shows skip this report, matching show(), which skips the request report
            // for them.
            reportIntersBack();
        }
        callbackListener.onShowAd();
    }

    @Override
    public void pause() {
        super.pause();
    }

    @Override
    public void resume() {
        super.resume();

    }

    public void show() {
        show("");
    }

    public void show(String actTag) {
        if (config == null) {
            return;
        }

        // Tag mapping: "" gives tmpType 0 and fromOpen false; CLOSE_OPEN_INTERS_FROM_INTERS gives
        // 1 and true; CLOSE_OPEN_INTERS_FROM_VIDEO gives 4 and true; any other tag gives 0 and
        // false.
        boolean fromCloseOpenInters = "CLOSE_OPEN_INTERS_FROM_INTERS".equals(actTag);
        boolean fromInters = "CLOSE_OPEN_INTERS_FROM_VIDEO".equals(actTag);
        int tmpType = fromCloseOpenInters ? 1 : 0;
        if (fromInters) {
            tmpType = 4;
            fromCloseOpenInters = true;
        }
        if (!fromCloseOpenInters) {
            reportIntersRequest();
        }
        // Copies are made because the anonymous listener can capture only effectively final
        // locals.
        boolean fromOpen = fromCloseOpenInters;
        int finalTmpType = tmpType;
        super.show(new DAUAdListener() {

            @Override
            public void onAdFailedToShow(String errorMsg) {


            }

            @Override
            public void onAdSuccessShow() {
                // If onShowAd does not arrive within the timeout, TimeShowRunnable runs.
                mHandler.postDelayed(TimeShowRunnable,getShowOutTime());
                if (fromOpen) {
                    // Any other AdType, including "game inters", falls to the last branch.
                    if ("inters".equals(AdType)
                            || "home inters".equals(AdType)
                            || "time inters".equals(AdType)) {
                        AdsManager.getInstance().setIntersTypeToOther();
                    }else if ("inters6".equals(AdType))
                        AdsManager.getInstance().setEventTypeInters();
                    else {
                        AdsManager.getInstance().setIntersTypeToGameTimeInters();
                    }
                }
            }

        }, fromOpen, finalTmpType);
        // The load orientation is captured after every show call.
        setOrientation();
    }

    private Runnable TimeShowRunnable = new Runnable() {

        @Override
        public void run() {
        	// Runs only when a show timed out without onShowAd. It signals the adapter and then
        	// clears mShowAdapter, so a repeat run does nothing.
        	if(mShowAdapter != null)
        	{
                int platId = mShowAdapter.getAdPlatId();
                log(" inter TimeShowRunnable platId " + platId);
                mShowAdapter.adsOnNewEvent(4);
                mShowAdapter.handle(0);
                mShowAdapter.onShowDelay();
                mShowAdapter = null;
        	}
        }
    };
}
