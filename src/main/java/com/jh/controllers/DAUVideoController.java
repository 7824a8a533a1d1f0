/*
 * Controls video ads through the group base: adapters are built by reflection, their load and
 * start events go to the base, and each state change is passed on to the app's DAUVideoListener.
 * show() gives the base a DAUAdListener. After a successful show it posts TimeShowRunnable, using
 * the adapter's own timeout or SHOW_TIME, and RequestAdRunnable after SHOW_REQUEST_TIME on
 * mHandler; onVideoStarted cancels only the timeout. After every load or failed show, the app is
 * told onVideoAdLoaded or onVideoAdFailedToLoad depending on isLoaded(). reSetConfig reads the
 * closeOpenInters switch, which decides whether closing a video asks DAUAdsManagerADV for an
 * interstitial.
 */
package com.jh.controllers;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.jh.adapters.DAUAdsAdapter;
import com.jh.adapters.DAUVideoAdapter;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUAdzBaseConfig;
import com.jh.config.DAUVideoConfig;
import com.jh.listenser.DAUVideoCoreListener;
import com.jh.listenser.DAUVideoListener;
import com.jh.manager.DAUAdsManagerADV;
import com.jh.sdk.DAUAdzManager;
import com.jh.utils.DAULogger;

import java.util.HashMap;
import java.util.List;

public class DAUVideoController extends DAUGroupController
        implements DAUVideoCoreListener {

    Context ctx;
    DAUVideoListener callbackListener;
    String TAG = "DAUVideoController";

    /**
     * If no onVideoStarted arrives in time, this sends event 4 and handle(0) to the shown adapter
     * and clears mShowAdapter.
     */
    private Runnable TimeShowRunnable = new Runnable() {

        @Override
        public void run() {
            // 展示后超时未收到 onVideoStarted 回调，视为展示失败，结束当前适配器
            if(mShowAdapter != null){
                int platId = mShowAdapter.getAdPlatId();
                log("video TimeShowRunnable platId "+ platId);
                mShowAdapter.adsOnNewEvent(4);
                mShowAdapter.handle(0);
                mShowAdapter = null;
            }
        }

    };

    /**
     * The "video" adapter list and the other fields are set before super.init(ctx) runs.
     */
    public DAUVideoController(DAUVideoConfig config, Context ctx,
                              DAUVideoListener callbackListener) {
        this.config = config;
        this.ctx = ctx;
        this.callbackListener = callbackListener;
        AdType = "video";
        adapters = DAUAdzManager.getInstance().getAdapterClass().get(AdType);
        super.init(ctx);
    }


    /**
     * Uses the showing adapter's own timeout when there is one, else the base SHOW_TIME.
     */
    private int getShowOutTime(){
        if(mShowAdapter != null){
            return mShowAdapter.getShowOutTime();
        }
        return SHOW_TIME;
    }


    private void log(String value) {
        DAULogger.LogDByDebug(TAG +"-"+AdType+"-"+ value);
    }

    /**
     * Turns the current isLoaded() into one of two app callbacks. The failure case passes an empty
     * message.
     */
    private void setVideoStateCallBack() {
        if (isLoaded()) {
            callbackListener.onVideoAdLoaded();
        }else {
            callbackListener.onVideoAdFailedToLoad("");
        }
    }

    @Override
    public boolean isCloseOpenInters() {
        log("isCloseOpenInters closeOpenInters:"+closeOpenInters);
        // Only the value 1, set by reSetConfig from the custom parameter "1", turns this on.
        return closeOpenInters == 1;
    }

    @Override
    public boolean isLoaded() {

        return super.isLoaded();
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
	public void pause() {
		super.pause();
	}

    public void reportVideoBack() {
        log("DAUVideoController reportVideoBack");
        if (config == null) {
            return;
        }
        super.reportPlatformBack();
    }

    public void reportVideoClick() {
        if (config == null) {
            return;
        }
        super.reportPlatformClick();
    }

    public void reportVideoRequest() {
        log("DAUVideoController reportVideoRequest");
        if (config == null) {
            return;
        }
        super.reportPlatformRequest();
    }

    @Override
    public void resume() {
        super.resume();
    }

    public void show() {

        super.show(new DAUAdListener() {

            @Override
            public void onAdFailedToShow(String params) {
                // A failed show does not report a show error. It reports whether an ad is still
                // loaded.
                setVideoStateCallBack();
            }

            @Override
            public void onAdSuccessShow() {
                // The timeout length is read at the moment of a successful show, while the showing
                // adapter is set.
                mHandler.postDelayed(TimeShowRunnable,getShowOutTime());
                mHandler.postDelayed(RequestAdRunnable,SHOW_REQUEST_TIME);
            }
        });
    }


    @Override
    public void onVideoAdClicked(DAUVideoAdapter adapter) {

        callbackListener.onVideoAdClick();
    }

    @Override
    public void onVideoAdClosed(DAUVideoAdapter adapter) {
        // The app hears of the close before the base handles it. Only then, when the switch is on,
        // an interstitial is requested.
        callbackListener.onVideoAdClosed();
        super.onAdClosed(adapter);

        if(isCloseOpenInters()){
            DAUAdsManagerADV.getInstance().showIntersFromVideoClose();
        }
    }

    @Override
    public void onVideoAdFailedToLoad(DAUVideoAdapter adapter, String message) {
        log("onVideoAdFailedToLoad adapter "+adapter);

        // The failure is not passed to the app; the base's checkRequestComplete decides what
        // follows.
        super.checkRequestComplete();
    }

    @Override
    public void onVideoAdLoaded(DAUVideoAdapter adapter) {
        // The base records the load first, so isLoaded() already counts this adapter when the app
        // is notified.
        super.onAdLoaded(adapter);

        setVideoStateCallBack();
    }

    @Override
    public void onVideoCompleted(DAUVideoAdapter adapter) {
        callbackListener.onVideoCompleted();
    }

    @Override
    public void onVideoRewarded(DAUVideoAdapter adapter, String reward) {
        callbackListener.onVideoRewarded(reward);
    }

    @Override
    public void onVideoStarted(DAUVideoAdapter adapter) {
        callbackListener.onVideoStarted();
        if (mHandler != null){
            // Cancelling the timeout before onAdStarted keeps a started video's adapter from being
            // ended.
            mHandler.removeCallbacks(TimeShowRunnable);
        }
        super.onAdStarted(adapter);

    }
    @Override
    public void reSetConfig(DAUAdzBaseConfig config) {
        // The config is replaced even when null. When the config is null or the key is absent,
        // closeOpenInters keeps its previous value.
        this.config = config;
        if(config!=null){
            HashMap<String, String> customMap = config.customParams;
            if(customMap!=null && customMap.containsKey("closeOpenInters")){
                String closeOpenIntersValue = customMap.get("closeOpenInters");
                // Only "1" switches the value on. Any other value switches it off.
                if ("1".equals(closeOpenIntersValue)) {
                    closeOpenInters = 1;
                } else {
                    closeOpenInters = 0;
                }
            }
        }
        log("reSetConfig : " + config +" closeOpenInters:"+closeOpenInters);
    }

    @Override
    protected void notifyReceiveAdFailed(String code) {

        // The base's receive-failure code is passed to the app as a video load failure.
        callbackListener.onVideoAdFailedToLoad(code);
    }

    @Override
    public DAUAdsAdapter newDAUAdsdapter(Class<?> t, DAUAdPlatDistribConfig platDistribConfig) {
        DAUVideoAdapter adapter = null;
        try {
            // Needs a public constructor taking (Context, DAUVideoConfig, DAUAdPlatDistribConfig,
            // DAUVideoCoreListener). Any error is printed and null is returned.
            adapter = (DAUVideoAdapter) t.getConstructor(Context.class, DAUVideoConfig.class,
                    DAUAdPlatDistribConfig.class, DAUVideoCoreListener.class)
                    .newInstance(ctx, config,
                            platDistribConfig, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return adapter;
    }

}
