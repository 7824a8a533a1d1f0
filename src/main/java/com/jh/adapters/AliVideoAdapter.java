/*
 * Loads and shows reward videos from an ad SDK, driven by the shared video-adapter base.
 * startRequestAd reads an "appid,pid" pair from the platform config, initialises the SDK on the UI
 * thread through AliSdkManager, and on success calls requestAd to start the load with adListener.
 * When the SDK reports the video cached, adListener stores it in rewardVideoAd and signals
 * success, so isLoaded becomes true. startShowAd takes that stored video, attaches
 * adInteractionListener and plays it, and the playback callbacks are forwarded as the base class's
 * notify calls.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import cn.alletia.nga.NGAdSdk;
import cn.alletia.nga.ad.NGAdBase;
import cn.alletia.nga.ad.NGRewardVideoAd;
import cn.alletia.nga.config.AdPlacement;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUVideoConfig;
import com.jh.listenser.DAUVideoCoreListener;
import com.jh.utils.DAULogger;

/**
 * Reward-video adapter for one platform. The video loads when requested and waits in the cache
 * until startShowAd plays it.
 */
public class AliVideoAdapter extends DAUVideoAdapter {
    /**
     * Used only to seed TAG; log rebuilds TAG from adPlatConfig.platId on every call.
     */
    public final static int ADPLAT_ID = 317;
    private static String TAG = ADPLAT_ID + "------Ali Video ";
    private String appid,pid;
    private NGRewardVideoAd rewardVideoAd;

    public AliVideoAdapter(Context ctx, DAUVideoConfig adzConfig,
                           DAUAdPlatDistribConfig adPlatConfig,
                           DAUVideoCoreListener listener) {
        super(ctx, adzConfig, adPlatConfig, listener);
    }

    @Override
    public int getCostomShowOutTime() {
        return 4 * 1000;
    }

    @Override
    public boolean isCacheRequest() {
        return false;
    }

    @Override
    public boolean isLoaded() {
        // True only between onRewardVideoCached storing a video and startShowAd clearing it again.
        return rewardVideoAd != null;
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    /**
     * apiId is not read; adId becomes the placement code id. If the context is gone or finishing,
     * this returns without notifying success or failure.
     */
    public void requestAd(String apiId, String adId) {
        if (ctx == null || ((Activity)ctx).isFinishing()) {
            return;
        }

        AdPlacement ad = new AdPlacement.Builder()
                .setCodeId(adId)  //广告位id
                .setOrientation(1)
                .build();
        // 创建NgAdNative并加载配置
        NGAdSdk.getAdManager().createAdNative(ctx).loadRewardVideoAd(ad, adListener);

    }


    @Override
    public void requestTimeOut() {
        finish();
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        String place = adPlatConfig.adIdVals;
        String[] split = place.split(",");
        // split drops trailing empty strings, so "123," yields one element and fails here, while
        // ",456" passes with an empty appid and fails the isEmpty check below.
        if (split.length >= 2) {
            // For adIdVals "123,456" appid is "123" and pid is "456"; any further fields are
            // ignored.
            appid = split[0];
            pid = split[1];
            log("appid : " + appid);
            log("pid : " + pid);
            String model = Build.MODEL;
            log("MODEL：" + model);
            // This one device model is always declined before any SDK work starts.
            if ("vivo Y69A".equals(model)){
                return false;
            }
            if (!TextUtils.isEmpty(appid) && !TextUtils.isEmpty(pid)) {
                ((Activity) ctx).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // SDK init runs on the UI thread; the video loads once it is done.
                        AliSdkManager.getInstance().init(ctx, appid, new AliSdkManager.OnAliInitListener() {
                            @Override
                            public void onInitSucceed() {
                                // The request is reported only after SDK init succeeds, not when
                                // startRequestAd returns.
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
                });
                // Returns true before init finishes; the actual outcome arrives later through the
                // init and load callbacks.
                return true;
            }else {
                return false;
            }

        } else {
            return false;
        }
    }

    @Override
    public void startShowAd() {
        log("startShowAd");
        if (ctx == null || ((Activity)ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The listener is attached before showRewardVideoAd so that onAdShow is not
                // missed; the shown video is used up.
                if (rewardVideoAd != null) {
                    // Taking the video into a local and nulling the field first means a repeated
                    // startShowAd call finds nothing to play.
                    NGRewardVideoAd ad = rewardVideoAd;
                    rewardVideoAd = null;
                    ad.setRewardAdInteractionListener(adInteractionListener);
                    ad.showRewardVideoAd((Activity) ctx);
                }
            }
        });
    }

    /**
     * Load callbacks. Errors report a request failure, so the waterfall moves on.
     */
    private NGAdBase.RewardVideoAdListener adListener = new NGAdBase.RewardVideoAdListener() {
        @Override
        public void onError(int code, String message) {
            log("onError code=" + code + " " + message);
            notifyRequestAdFail(message);
        }

        @Override
        public void onRewardVideoAdLoad(NGRewardVideoAd rewardVideoAd) {
            // Only logged; success waits for the cached callback, so a loaded but uncached video
            // is never shown.
            log("onRewardVideoAdLoad");
        }


        // The cached video waits for startShowAd.
        @Override
        public void onRewardVideoCached(NGRewardVideoAd rewardVideoAd) {
            log("onRewardVideoCached");
            if (rewardVideoAd != null) {
                // The callback parameter shadows the field, so the outer instance is named
                // explicitly.
                AliVideoAdapter.this.rewardVideoAd = rewardVideoAd;
                reportRequest();
                notifyRequestAdSuccess();
            } else {
                // An empty message is passed when the SDK hands back no video.
                notifyRequestAdFail("");
            }
        }
    };

    private NGRewardVideoAd.RewardAdInteractionListener adInteractionListener = new NGRewardVideoAd.RewardAdInteractionListener() {
        @Override
        public void onAdShow() {
            log("onAdShow");
            notifyVideoStarted();
        }

        @Override
        public void onAdVideoBarClick() {
            log("onAdVideoBarClick");
            notifyClickAd();
        }
        @Override
        public void onAdClose() {
            log("onAdClose");
            notifyCloseVideoAd();
        }
        @Override
        public void onVideoComplete() {
            log("onVideoComplete");
            notifyVideoCompleted();
        }



        @Override
        public void onVideoError() {
            // Video errors and skips are only logged and produce no listener call.
            log("onVideoError");
        }

        @Override
        public void onSkippedVideo() {
            log("onSkippedVideo");
        }

        @Override
        public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
            log("onRewardArrived");
            // Notified with an empty string whatever isRewardValid, rewardType and extraInfo hold.
            notifyVideoRewarded("");
        }
    };

    private void log(String msg) {
        // TAG is static, so every instance overwrites the same prefix with its own platId.
        TAG = adPlatConfig.platId + "------Ali Video  ";
        DAULogger.LogDByDebug(TAG + msg);
    }


}
