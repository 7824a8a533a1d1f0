/*
 * Connects the NGAdSdk full-screen video ad to the DAU interstitial framework. startRequestAd
 * splits adIdVals into an app id and a placement id and waits for AliSdkManager to report that the
 * SDK has started. requestAd then asks the SDK to load, and adListener stores the ad and reports
 * success only once the ad is cached. startShowAd later takes that stored ad on the UI thread,
 * attaches adInteractionListener and shows it, and onFinishClearCache destroys whatever is still
 * held. The shared state is fullScreenVideoAd: non-null means a cached ad that has not been shown,
 * which is what isLoaded reports.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import cn.alletia.nga.NGAdSdk;
import cn.alletia.nga.ad.NGAdBase;
import cn.alletia.nga.ad.NGFullScreenVideoAd;
import cn.alletia.nga.config.AdPlacement;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.utils.DAULogger;

/**
 * Interstitial adapter for platform 317. It loads a full-screen video ad when requested and shows
 * it only when the show step is triggered.
 */
public class AliInterstitialAdapter extends DAUInterstitialAdapter {

    /**
     * Used only to build the first log tag; log rebuilds the tag from adPlatConfig.platId on every
     * call.
     */
    public static final int ADPLAT_ID = 317;

    /**
     * Static, so every instance shares one tag, and the latest log call decides its value.
     */
    private static String TAG = ADPLAT_ID + "------Ali Interstitial ";

    @Override
    public int getCostomShowOutTime() {
        // Hands the base adapter a fixed 4000 as this platform's show time-out value.
        return 4000;
    }

    @Override
    public boolean isCacheRequest() {
        // Fixed false; this adapter holds at most one loaded ad, in fullScreenVideoAd.
        return false;
    }

    /**
     * Filled by startRequestAd from the first two comma-separated entries of adIdVals.
     */
    private String appid;
    private String pid;

    public AliInterstitialAdapter(Context context, DAUInterstitialConfig DAUInterstitialConfig, DAUAdPlatDistribConfig adPlatConfig, DAUInterstitialCoreListener DAUInterstitialCoreListener) {
        super(context, DAUInterstitialConfig, adPlatConfig, DAUInterstitialCoreListener);
    }

    @Override
    public boolean isLoaded() {
        // True from the cached callback until startShowAd takes the ad or onFinishClearCache drops
        // it.
        return fullScreenVideoAd != null;
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        // ctx is cast to Activity, so a context that is not an Activity throws ClassCastException
        // here; while the Activity is finishing, the cleanup is skipped and the field keeps its
        // value.
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The SDK object is destroyed through its mediation manager before the
                    // reference is dropped, so isLoaded turns false afterwards.
                    if (fullScreenVideoAd != null && fullScreenVideoAd.getMediationManager() != null) {
                        fullScreenVideoAd.getMediationManager().destroy();
                    }
                    fullScreenVideoAd = null;
                }
            });
        }
    }

    private void log(String msg) {
        // Messages carry the configured platform id rather than ADPLAT_ID.
        TAG = adPlatConfig.platId + "------Ali Interstitial ";
        DAULogger.LogDByDebug(TAG + msg);
    }

    private NGFullScreenVideoAd fullScreenVideoAd;

    /**
     * Called from the init-success callback; it returns without loading if the Activity is
     * finishing or the framework has already set isTimeOut, so a late callback does not start a
     * load.
     */
    public void requestAd(String appid, String pid) {
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            if (isTimeOut) {
                return;
            }

            AdPlacement adPlacement = new AdPlacement.Builder()
                    .setCodeId(pid)
                    .setOrientation(1)
                    .build();
            // The outcome arrives asynchronously through adListener; nothing is stored here.
            NGAdSdk.getAdManager().createAdNative(this.ctx)
                    .loadFullScreenVideoAd(adPlacement, adListener);

        }
    }

    private NGAdBase.FullScreenVideoAdListener adListener = new NGAdBase.FullScreenVideoAdListener() {
        @Override
        public void onError(int code, String message) {
            log("onError errorCode:" + code + ", message:" + message);
            // The SDK message goes to the framework as is, and any ad already held stays in
            // fullScreenVideoAd.
            notifyRequestAdFail(message);
        }

        @Override
        public void onFullScreenVideoAdLoad(NGFullScreenVideoAd ad) {
            // A loaded ad is not reported yet; success waits for the cached callback below.
            log("onFullScreenVideoAdLoad");
        }

        @Override
        public void onFullScreenVideoCached(NGFullScreenVideoAd ad) {
            log("onFullScreenVideoCached");
            // The cached ad waits for startShowAd. A null ad is treated as a failure.
            if (ad != null) {
                fullScreenVideoAd = ad;
                // The ad is stored before the two notifications, so a show triggered by the
                // success call finds it.
                reportRequest();
                notifyRequestAdSuccess();
            } else {
                notifyRequestAdFail("");
            }
        }
    };

    /**
     * Only show, click and close reach the framework; skip and completion are logged only.
     */
    private NGFullScreenVideoAd.FullScreenVideoAdInteractionListener adInteractionListener = new NGFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
        @Override
        public void onAdClose() {
            log("onAdClose");
            notifyCloseAd();
        }

        @Override
        public void onAdShow() {
            log("onAdShow");
            notifyShowAd();
        }

        @Override
        public void onAdVideoBarClick() {
            log("onAdVideoBarClick");
            notifyClickAd();
        }

        @Override
        public void onSkippedVideo() {
            log("onSkippedVideo");
        }

        @Override
        public void onVideoComplete() {
            log("onVideoComplete");
        }

    };

    @Override
    public void requestTimeOut() {
        // The time-out is ended through the base class finish().
        finish();
    }

    @Override
    public boolean startRequestAd() {
        log("ali 插屏广告开始");
        boolean result = false;
        String ids = adPlatConfig.adIdVals;
        // For example "111,222" gives appid "111" and pid "222"; fewer than two entries leaves
        // result false and nothing is requested, and entries after the second are ignored.
        String[] adIds = ids.split(",");
        if (adIds.length >= 2) {
            appid = adIds[0];
            pid = adIds[1];

            log(" appid : " + appid);
            log(" pid : " + pid);

            String model = Build.MODEL;
            log("MODEL：" + model);
            // One device model is excluded outright, with false returned before any SDK call.
            if ("vivo Y69A".equals(model)) {
                return false;
            }

            if (!TextUtils.isEmpty(appid) && !TextUtils.isEmpty(pid)) {
                // true means the request has started; init or load can still fail later through
                // notifyRequestAdFail.
                result = true;
                AliSdkManager.getInstance().init(ctx, appid, new AliSdkManager.OnAliInitListener() {
                    @Override
                    public void onInitSucceed() {
                        // reportRequestAd and the load run only after the SDK has both initialised
                        // and started.
                        reportRequestAd();
                        requestAd(appid, pid);
                    }

                    @Override
                    public void onInitFail() {
                        notifyRequestAdFail("广告未初始化");
                        log("init ali fail");
                    }
                });
            }
        }
        return result;
    }

    @Override
    public void startShowAd() {
        log("startShowAd");
        // Showing needs a live Activity both for the UI thread and as the host passed to
        // showFullScreenVideoAd.
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The interaction listener is attached before the show call so that the show
                    // and click callbacks are not missed; the shown ad is used up.
                    if (fullScreenVideoAd != null) {
                        NGFullScreenVideoAd ad = fullScreenVideoAd;
                        fullScreenVideoAd = null;
                        ad.setFullScreenVideoAdInteractionListener(adInteractionListener);
                        ad.showFullScreenVideoAd((Activity) ctx);
                    }
                }
            });
        }
    }
}
