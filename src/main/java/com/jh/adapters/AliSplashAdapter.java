/*
 * Connects the NGAdSdk splash ad to the DAU splash framework and draws it into the framework's
 * rootView. startRequestAd splits adIdVals into an app id and a placement id, then waits on the UI
 * thread for AliSdkManager to start the SDK. initSplash loads a splash ad sized to the screen,
 * passing 3000 as the load's time-out argument. Success is reported only when the SDK says the ad
 * has rendered; its view is then moved into rootView, and splashAdListener forwards show, click
 * and close. isTimeOut, set by requestTimeOut, stops a load that has not begun yet.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import cn.alletia.nga.NGAdSdk;
import cn.alletia.nga.ad.NGAdBase;
import cn.alletia.nga.ad.NGAdError;
import cn.alletia.nga.ad.NGSplashAd;
import cn.alletia.nga.config.AdPlacement;

import com.common.common.utils.CommonUtil;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUSplashConfig;
import com.jh.listenser.DAUSplashCoreListener;
import com.jh.utils.DAULogger;

public class AliSplashAdapter extends DAUSplashAdapter {
    public static final int ADPLAT_ID = 317;

    private long startTime;
    private static String TAG = ADPLAT_ID + "------Ali Splash ";
    private boolean adIsLoaded = false;

    @Override
    public int getCostomSkipOutTime() {
        // Hands the base adapter a fixed 5000 as this platform's skip time-out value.
        return 5000;
    }

    public AliSplashAdapter(ViewGroup viewGroup, Context context, DAUSplashConfig DAUSplashConfig, DAUAdPlatDistribConfig adPlatConfig, DAUSplashCoreListener DAUSplashCoreListener) {
        super(viewGroup, context, DAUSplashConfig, adPlatConfig, DAUSplashCoreListener);
    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
        // Set before finish(), so an init callback arriving after the time-out makes initSplash
        // return without loading.
        isTimeOut = true;
        finish();
    }

    private void initSplash(final String appID, final String pid) {
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            if (isTimeOut) {
                return;
            }
            // Marks the shared manager as started, so later init calls from any adapter report
            // success without touching the SDK.
            AliSdkManager.getInstance().setInit(true);
            log("init ali success");

            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Without a container the ad has nowhere to be drawn, so no load is started.
                    if (rootView == null) {
                        return;
                    }
                    AdPlacement adPlacement = new AdPlacement.Builder()
                            .setCodeId(pid)
                            .setImageAcceptedSize(CommonUtil.getScreenWidth(ctx),
                                    CommonUtil.getScreenHeight(ctx))
                            .build();
                    // The 3000 goes to the SDK with the request; the outcome comes back through
                    // adListener.
                    NGAdSdk.getAdManager().createAdNative(ctx)
                            .loadSplashAd(adPlacement, adListener, 3000);

                }
            });

        }
    }

    @Override
    public boolean startRequestAd() {
        log("开屏广告开始");
        boolean result = false;
        startTime = System.currentTimeMillis();
        String ids = adPlatConfig.adIdVals;
        String[] adIds = ids.split(",");
        // For example "111,222" gives appid "111" and pid "222"; fewer than two entries returns
        // false with no SDK call.
        if (adIds.length >= 2) {
            final String appid = adIds[0];
            final String pid = adIds[1];

            log(" appid : " + appid);
            log(" pid : " + pid);

            String model = Build.MODEL;
            log("MODEL：" + model);
            // One device model is excluded outright, with false returned before any SDK call.
            if ("vivo Y69A".equals(model)) {
                return false;
            }

            if (!TextUtils.isEmpty(appid) && !TextUtils.isEmpty(pid)) {
                if (ctx != null && !((Activity) ctx).isFinishing()) {
                    // true only when the ids are present and the Activity is live; init and load
                    // results arrive later through the callbacks.
                    result = true;
                    ((Activity) ctx).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // init runs inside the UI-thread task, so initReal is reached
                            // directly, without a further post.
                            AliSdkManager.getInstance().init(ctx, appid, new AliSdkManager.OnAliInitListener() {
                                @Override
                                public void onInitSucceed() {
                                    initSplash(appid, pid);
                                }

                                @Override
                                public void onInitFail() {
                                    notifyRequestAdFail("广告未初始化");
                                    log("init ali fail");
                                }
                            });
                        }
                    });

                }

            }
        }
        return result;
    }

    private void log(String msg) {
        TAG = adPlatConfig.platId + "------Ali Splash ";
        DAULogger.LogDByDebug(TAG + msg);
    }


    private NGSplashAd splashAd;

    private NGAdBase.SplashAdListener adListener = new NGAdBase.SplashAdListener() {
        @Override
        public void onSplashLoadSuccess(NGSplashAd ad) {
            log("onSplashLoadSuccess");

        }

        @Override
        public void onSplashRenderFail(NGSplashAd ad, NGAdError error) {
            log("onSplashLoadSuccess");
        }

        @Override
        public void onSplashRenderSuccess(NGSplashAd ngSplashAd) {
            log("onSplashLoadSuccess");

            // Success is reported at render time, not at load time, because the view is only then
            // ready to be placed.
            splashAd = ngSplashAd;
            if (splashAd != null) {
                notifyRequestAdSuccess();
                // The listener is attached before the view enters the layout, so the show callback
                // is not missed.
                splashAd.setSplashAdListener(splashAdListener);
                View view = splashAd.getSplashView();
                if (view != null) {
                    // A View can have only one parent, and addView throws IllegalStateException
                    // otherwise, so the view is detached from any earlier parent first.
                    if (view.getParent() != null) {
                        ((ViewGroup) view.getParent()).removeView(view);
                    }
                    if (rootView != null) {
                        // The container is emptied first, so the splash view is its only child.
                        rootView.removeAllViews();
                        rootView.addView(view);
                    }
                }
            } else {
                notifyRequestAdFail("");
            }

        }

        @Override
        public void onSplashLoadFail(NGAdError error) {
            if (error != null)
                log("onSplashLoadSuccess " + error.getCode() + " " + error.getMsg());
            // error may be null, and the framework is told of the failure with an empty message
            // either way.
            notifyRequestAdFail("");
        }
    };
    private NGSplashAd.SplashAdListener splashAdListener = new NGSplashAd.SplashAdListener() {
        @Override
        public void onSplashAdShow(NGSplashAd ad) {
            log("onSplashAdShow");
            notifyShowAd();
        }

        @Override
        public void onSplashAdClick(NGSplashAd ad) {
            log("onSplashAdClick");
            notifyClickAd();
        }

        @Override
        public void onSplashAdClose(NGSplashAd ad, int closeType) {
            log("onSplashAdClose");
            notifyCloseAd();
        }
    };

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The SDK object is destroyed through its mediation manager; splashAd keeps
                    // its reference afterwards.
                    if (splashAd != null && splashAd.getMediationManager() != null) {
                        splashAd.getMediationManager().destroy();
                    }
                }
            });
        }
    }

}
