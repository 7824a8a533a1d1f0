/*
 * Shows an NGAdSdk express banner inside the container of the base banner adapter. startRequestAd
 * checks appid and pid from adIdVals, filters one device model, enforces a wait since
 * AliSdkManager.closeBannerTime and triggers SDK init when needed, then requestAd asks the SDK for
 * a banner on the UI thread. expressAdListener puts the first returned ad centred in rootView,
 * adds a close button for RelativeLayout containers and reports success, while
 * adInteractionListener reports shows and clicks. isLoadBack marks that the first show was
 * reported, so later shows are counted as new request and show reports. onFinishClearCache
 * destroys the ad and removes its views.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import cn.alletia.nga.NGAdSdk;
import cn.alletia.nga.ad.NGAdBase;
import cn.alletia.nga.ad.NGExpressAd;
import cn.alletia.nga.config.AdPlacement;
import cn.alletia.nga.dislike.NGAdDislike;

import com.common.common.ct.CtUrlHelper;
import com.common.common.utils.CommonUtil;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUBannerConfig;
import com.jh.listenser.DAUBannerCoreListener;
import com.jh.utils.DAULogger;
import com.jh.view.BannerCantiner;

import java.util.List;

public class AliBannerAdapter extends DAUBannerAdapter {
    public static final int ADPLAT_ID = 317;

    /**
     * Holds the first ad of the latest load; destroyed in onFinishClearCache.
     */
    private NGExpressAd mBannerAd;
    private static String TAG = ADPLAT_ID + "------Ali Banner ";
    private View adView;
    private boolean mIsLoad = false;
    /**
     * False until the first onAdShow after a request; once true, SDK errors are no longer passed
     * on and further onAdShow calls count as rotation.
     */
    private boolean isLoadBack = false;
    private Button closeBtn;

    /**
     * Failure time of 30 000 ms returned by getBannerFailTime.
     */
    private static final int BANNER_FAIL_TIME = 30000;
    private NGAdBase.ExpressAdListener expressAdListener = new NGAdBase.ExpressAdListener() {

        @Override
        public void onExpressAdLoad(List<NGExpressAd> list) {
            log("onExpressAdLoad");
            // Responses that arrive after the base adapter has flagged a timeout are ignored.
            if (isTimeOut) {
                return;
            }
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            if (list != null && list.size() > 0) {
                // Only the first ad of the list is used; an empty or null list reports failure.
                mBannerAd = list.get(0);

                if (mBannerAd != null) {
                    mBannerAd.setExpressInteractionListener((NGExpressAd.ExpressAdInteractionListener) adInteractionListener);
                    mBannerAd.setDislikeCallback((Activity) ctx, dislikeInteractionCallback);
                    mBannerAd.uploadDislikeEvent("mediation_dislike_event");

                    adView = mBannerAd.getExpressAdView();
                    final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

                    log("onExpressAdLoad 2 " + rootView+ " "+String.valueOf(adView));
                    // Success is reported only when both container and ad view exist; a null
                    // adView reports failure, and a null rootView with a non-null adView reports
                    // neither.
                    if (rootView != null && adView != null) {
                        adView.setBackgroundColor(Color.WHITE);
                        // Clears any earlier banner and close button before adding the new ad.
                        rootView.removeAllViews();
                        rootView.addView(adView, layoutParams);
                        if (rootView instanceof RelativeLayout) {
                            addCloseButton(rootView);
                        }
                        notifyRequestAdSuccess();
                    }


                    if (adView == null) {
                        log("adView == null");
                        notifyRequestAdFail("");
                        return;
                    }
                }
            } else {
                notifyRequestAdFail("");
            }
        }

        @Override
        public void onError(int i, String s) {
            log("onErrorAd errorCode:" + i + ", message:" + s);
            if (isTimeOut) {
                return;
            }
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            // After a show has been reported, errors are not passed on as request failures.
            if (isLoadBack) {
                return;
            }
            notifyRequestAdFail(s);
        }

    };

    private NGExpressAd.ExpressAdInteractionListener adInteractionListener = new NGExpressAd.ExpressAdInteractionListener() {
        @Override
        public void onAdClicked(View view, int i) {
            log("onAdClicked");
            notifyClickAd();
        }

        @Override
        public void onAdShow(View view, int i) {
            log("onAdShow");
            // Each show after the first is reported as a request plus a show, so rotated ads are
            // counted like new loads.
            if (isLoadBack) {
                log(" onAdShow 请求成功 内部轮转");
                //内部轮转所加
                reportRequestAd();
                reportRequest();
                reportShow();
                return;
            }
            isLoadBack = true;
            notifyShowAd();
        }

    };

    private NGAdDislike.DislikeInteractionCallback dislikeInteractionCallback = new NGAdDislike.DislikeInteractionCallback() {

        @Override
        public void onSelected(int i, String s, boolean b) {
            log("onSelected");
            // Choosing a dislike reason removes the banner through onFinishClearCache without
            // reporting a close.
            onFinishClearCache();
        }

        @Override
        public void onShow() {

        }

        @Override
        public void onCancel() {

        }
    };

    private void addCloseButton(RelativeLayout rootView) {
        // Finds the close drawable by resource name; -1 means it is missing and no close button is
        // added.
        final int id = CtUrlHelper.getIdByName("drawable", "ic_ad_close");
        if (id == -1) {
            return;
        }
        Drawable drawable = ctx.getResources().getDrawable(id);
        closeBtn = new Button(ctx);
        closeBtn.setBackgroundDrawable(drawable);
        closeBtn.setPadding(0, 0, 0, 0);
        closeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                onFinishClearCache();
                notifyCloseAd();
                log(" 点击关闭广告");
            }

        });
        // Starts hidden and becomes visible after delay_show_closeButton_banner seconds, e.g. a
        // value of 3 posts with a 3000 ms delay.
        closeBtn.setVisibility(View.GONE);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                CommonUtil.dip2px(ctx, 20), CommonUtil.dip2px(ctx, 20));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        if (isShowLeftCloseBtn) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        layoutParams.setMargins(0, 0, 0, 0);
        // With isShowShamBtn the button is still drawn but has no listener and is not clickable,
        // so it never closes the banner.
        if (isShowShamBtn) {
            log(" 设置 sham 关闭按钮");
            closeBtn.setOnClickListener(null);
            closeBtn.setClickable(false);
        }
        closeBtn.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (closeBtn != null) {
                    log(" 关闭按钮显示");
                    closeBtn.setVisibility(View.VISIBLE);
                }
            }
        }, delay_show_closeButton_banner * 1000);
        rootView.addView(closeBtn, layoutParams);
    }


    private void log(String inf) {
        // TAG is rebuilt from the configured platform id, since its static initial value uses
        // ADPLAT_ID.
        TAG = adPlatConfig.platId + "------Ali Banner ";
        DAULogger.LogDByDebug(TAG + inf);
    }

    public AliBannerAdapter(ViewGroup viewGroup, Context context, DAUBannerConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig, DAUBannerCoreListener bannerCoreListener) {
        super(viewGroup, context, adzConfig, adPlatConfig, bannerCoreListener);
    }

    @Override
    public int getBannerFailTime() {
        return BANNER_FAIL_TIME;
    }

    @Override
    public int getBannerRefreshTime() {
        // One hour, 60 * 60 * 1000 = 3 600 000 ms.
        return 60 * 60 * 1000;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mBannerAd != null) {
                    mBannerAd.destroy();
                }
                if (adView != null && adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
                if (closeBtn != null && closeBtn.getParent() != null) {
                    ((ViewGroup) closeBtn.getParent()).removeView(closeBtn);
                }
            }
        });
    }

    public void requestAd(final String appId, final String appKey){
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        if (isTimeOut){
            return;
        }
        hideCloseBtn();
        // Resetting the flag lets the next onAdShow be reported as the first show of this request.
        isLoadBack = false;
        // A placeholder until onExpressAdLoad replaces it with the SDK's view.
        adView = new RelativeLayout(ctx);
        AdPlacement adPlacement = new AdPlacement.Builder()
                .setCodeId(appKey)
                .setImageAcceptedSize(CommonUtil.dip2px(ctx, 320), CommonUtil.dip2px(ctx, 50))
                .build();
        NGAdSdk.getAdManager().createAdNative(ctx).loadBannerExpressAd(adPlacement, expressAdListener);
    }

    @Override
    public void requestTimeOut() {
        // On timeout the base adapter's finish() ends this request.
        finish();
    }

    @Override
    public boolean startRequestAd() {

        log("广告开始");
        String adIdVals = adPlatConfig.adIdVals;
        String[] idArr = adIdVals.split(",");
        mIsLoad = false;
        if (idArr.length < 2) {
            return false;
        }
        final String appid = idArr[0];
        final String pid = idArr[1];
        log("appid : " + appid);
        log("pid : " + pid);

        String model = android.os.Build.MODEL;
        log("MODEL：" + model);
        // Requests are never made on this device model.
        if ("vivo Y69A".equals(model)) {//vivo Y69A机型过滤
            return false;
        }
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)) {
            return false;
        }

        if (this.ctx == null || ((Activity) this.ctx).isFinishing()) {
            return false;
        }
        // banCloseTime is parsed as a number; below 15 the wait becomes 60 s, e.g. "10" gives 60
        // and "30" gives 30.
        double closeTimeDouble = Double.valueOf(((DAUBannerConfig) adzConfig).banCloseTime); // 关闭 banner 时间
        int closeTime = closeTimeDouble < 15 ? 60 : (int) closeTimeDouble;

        log( "closeTime : " + (System.currentTimeMillis() - AliSdkManager.closeBannerTime));
        // If the last close was at most closeTime seconds ago, the request is refused, e.g. closed
        // 45 s ago with a 60 s wait: 45 000 <= 60 000.
        if (System.currentTimeMillis() - AliSdkManager.closeBannerTime <= closeTime * 1000.0) {
            log( "关闭时间未达到");
            return false;
        }
        // When the SDK is not ready, init is started but this request still returns false; a later
        // request can proceed once init completes.
        if (!AliSdkManager.getInstance().isInit()) {
            log( "广告未初始化");
            AliSdkManager.getInstance().init(ctx, appid);
            return false;
        }


        ((Activity) this.ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                requestAd(appid, pid);
            }
        });
        // True means the load was posted, not that a banner arrived.
        return true;
    }
}
