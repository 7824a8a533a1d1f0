/*
 * Runs video ads through the real-time controller base: it builds platform adapters by reflection,
 * passes their callbacks on to the app's DAUVideoListener, and covers the screen with a spinning
 * overlay while a show is in progress. show() checks the network, adds the overlay, and hands a
 * DAUAdListener to the base show. On a successful show that listener posts TimeShowRunnable 3000
 * ms later on the main-looper handler, and onVideoStarted cancels it; if it fires first, the shown
 * adapter is ended. The overlay fields loadBackGroundView, loadingImg and rotation are only read
 * or written inside runOnUiThread blocks. Because ctx is cast to Activity there, it must be an
 * Activity.
 */
package com.jh.controllers;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.common.common.ct.CtUrlHelper;
import com.common.common.net.NetworkManager;
import com.common.common.utils.CommonUtil;
import com.jh.adapters.DAUAdsAdapter;
import com.jh.adapters.DAUVideoAdapter;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUVideoConfig;
import com.jh.listenser.DAUVideoCoreListener;
import com.jh.listenser.DAUVideoListener;
import com.jh.sdk.DAUAdzManager;
import com.jh.utils.DAULogger;

import java.util.List;

/**
 *  DAU RealTime Video 控制器
 */
public class DAURealVideoController extends DAURealTimeController implements DAUVideoCoreListener {

    String TAG = "DAURealVideoController";

    /**
     * Every video callback below calls this listener without a null check, so the constructor must
     * receive a non-null one.
     */
    DAUVideoListener callbackListener;
    Context ctx;

    /**
     * Posted by onAdSuccessShow and removed by onVideoStarted. When it runs, it sends event 4 to
     * the shown adapter, finishes that adapter and clears mShowAdapter.
     */
    private Runnable TimeShowRunnable = new Runnable() {

        @Override
        public void run() {
            // 展示后未收到 onVideoStarted 回调，视为展示失败，结束当前适配器
            if(mShowAdapter != null){
                int platId = mShowAdapter.getAdPlatId();
                log("video TimeShowRunnable platId "+ platId);
                mShowAdapter.adsOnNewEvent(4);
                mShowAdapter.finish();
                mShowAdapter = null;
            }
        }

    };
    private ObjectAnimator rotation;
    /**
     * Bound to the main looper, so TimeShowRunnable runs on the UI thread whichever thread posted
     * it.
     */
    private Handler mHandler;

    /**
     * All fields, including AdType and the "video" adapter-class list, are set before
     * super.init(ctx), so they already hold values when init runs.
     */
    public DAURealVideoController(DAUVideoConfig config, Context ctx, DAUVideoListener listener){
        this.config = config;
        this.ctx = ctx;
        this.callbackListener = listener;
        AdType = "video";
        mHandler = new Handler(Looper.getMainLooper());
        adapters = DAUAdzManager.getInstance().getAdapterClass().get(AdType);
        super.init(ctx);
    }

    private RelativeLayout loadBackGroundView;
    private ImageView loadingImg;

    @SuppressLint("ClickableViewAccessibility")
    private void addLoadingView(){
        // The removal is queued on the UI thread before the add below, so it runs first and a
        // repeated show does not stack two overlays.
        removeLoadingView();
        log(" 增加 loading");
        // The call is skipped when there is no context or the Activity is finishing.
        if(ctx == null || ((Activity)ctx).isFinishing()){
            return;
        }
        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int loadLoginResId = CtUrlHelper.getIdByName("drawable", "ad_loading");
                // A result of -1 means no drawable named ad_loading was found. No overlay is added
                // then, but the show itself still goes ahead.
                if(loadLoginResId == -1){
                    log(" 无登录loading 图片");
                    return;
                }

                loadBackGroundView = new RelativeLayout(ctx);
                // Black at alpha 160 of 255 dims the screen without hiding it.
                loadBackGroundView.setBackgroundColor(Color.argb(160, 0, 0, 0));
                loadBackGroundView.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Returning true consumes every touch, so nothing under the overlay can be
                        // tapped while it is shown.
                        return true;
                    }
                });
                FrameLayout.LayoutParams adDialogParamsBG = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                ((Activity)ctx).addContentView(loadBackGroundView, adDialogParamsBG);

                loadingImg = new ImageView(ctx);
                loadingImg.setId(10006);
                loadingImg.setBackgroundResource(loadLoginResId);
                RelativeLayout.LayoutParams orientationViewParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                orientationViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                // The spinner is a 60 dp square centred in the overlay.
                orientationViewParams.width = CommonUtil.dip2px(ctx, 60);
                orientationViewParams.height = CommonUtil.dip2px(ctx, 60);
                loadBackGroundView.addView(loadingImg, orientationViewParams);

                //旋转动画
                rotation = ObjectAnimator.ofFloat(loadingImg, "rotation", 0f, 360f);
                // The animator turns 0 to 360 degrees every 2000 ms and repeats forever, so it
                // runs until removeLoadingView ends it.
                rotation.setDuration(2000);
                rotation.setRepeatCount(ObjectAnimator.INFINITE);//无限次 旋转
                rotation.start();
            }
        });

    }

    private void log(String value) {
        DAULogger.LogDByDebug(TAG + "-" +AdType+"-"+value);
    }


    /***
     * 移除 loading
     */
    private void removeLoadingView() {
        if(ctx == null || ((Activity)ctx).isFinishing()){
            return;
        }
        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(rotation != null){
                    // The animator is ended first so the endless rotation stops before its view is
                    // detached.
                    rotation.end();
                    rotation = null;
                }

                // The view is only detached while it still has a parent. Clearing its children
                // drops the spinner image.
                if(loadBackGroundView != null && loadBackGroundView.getParent() != null){
                    ((ViewGroup)loadBackGroundView.getParent()).removeView(loadBackGroundView);
                    loadBackGroundView.removeAllViews();
                    loadBackGroundView = null;
                }

                if(loadingImg != null){
                    loadingImg = null;
                }
            }
        });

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

    /**
     * This and the other two report methods do nothing while config is null; otherwise each
     * forwards to the matching platform report in the base.
     */
    public void reportVideoBack() {
        log("DAUVideoController reportVideoBack");
        if(config == null){
            return;
        }
        super.reportPlatformBack();
    }

    public void reportVideoClick() {
        if(config == null){
            return;
        }
        super.reportPlatformClick();
    }

    public void reportVideoRequest() {
        log("DAUVideoController reportVideoRequest");
        if(config == null){
            return;
        }
        super.reportPlatformRequest();
    }

    @Override
    public void resume() {

        super.resume();
    }

    public void show() {
        log(" net "+ NetworkManager.getInstance().isConnect(ctx));
        // When ctx is null the network check is skipped and the show still proceeds.
        if(ctx != null){
            if (!NetworkManager.getInstance().isConnect(ctx)) {
                log(" 当前无网络，展示失败");
                return;
            }
        }

        addLoadingView();
        // Of these callbacks, waitRequest, onAdFailedToShow and onAdSuccessShow remove the
        // overlay.
        super.show(new DAUAdListener() {

            @Override
            public void waitRequest() {
                removeLoadingView();
            }

            @Override
            public void onAdFailedToShow(String params) {
                log(" 展示失败，移除loadding");
                removeLoadingView();
            }

            @Override
            public void onNoCacheAd() {
                log(" 没有缓存");
            }

            @Override
            public void onAdSuccessShow() {
                log(" 展示成功，移除loadding");
                // 3s 无 onVideoStarted 回调认为是展示失败
                mHandler.postDelayed(TimeShowRunnable, 3000);
                removeLoadingView();

            }
        });

    }

    @Override
    public void onVideoAdClicked(DAUVideoAdapter adapter) {
        callbackListener.onVideoAdClick();

    }

    @Override
    public void onVideoAdClosed(DAUVideoAdapter adapter) {
        // The app hears of the close first, then the base handles it, and then the app gets
        // onVideoAdLoaded.
        callbackListener.onVideoAdClosed();
        super.onAdClosed(adapter);

        callbackListener.onVideoAdLoaded();
    }

    @Override
    public void onVideoAdFailedToLoad(DAUVideoAdapter adapter, String message) {
        log(" onVideoAdFailedToLoad");
    }

    @Override
    public void onVideoAdLoaded(DAUVideoAdapter adapter) {
        log(" onVideoAdLoaded");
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
            // Cancelling here stops the 3000 ms timeout from ending an adapter whose video did
            // start.
            mHandler.removeCallbacks(TimeShowRunnable);
        }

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
            // The adapter class needs a public constructor taking (Context, DAUVideoConfig,
            // DAUAdPlatDistribConfig, DAUVideoCoreListener). Any reflection or construction error
            // is printed and null is returned.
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
