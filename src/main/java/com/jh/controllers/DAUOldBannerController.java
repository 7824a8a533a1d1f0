/*
 * Banner controller on top of DAUWaterFallController. show() tears down the previous banner,
 * creates a fresh BannerCantiner container and starts a waterfall request; adapters are built by
 * reflection to render into that container. onShowAd finishes the previously shown adapter, adopts
 * the new one and may add a close button. pause and resume stop and rebuild the refresh timer for
 * refresh intervals up to 600000 ms. The close button hides the banner, stamps the shared static
 * closeBannerTime, pauses, and brings the banner back after a delay.
 */
package com.jh.controllers;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.common.common.ConstantReader;
import com.common.common.utils.CommonUtil;
import com.common.common.workmanager.CMWorkManager;
import com.jh.adapters.DAUAdsAdapter;
import com.jh.adapters.DAUBannerAdapter;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUBannerConfig;
import com.jh.listenser.DAUBannerCoreListener;
import com.jh.listenser.DAUBannerListener;
import com.jh.sdk.DAUAdzManager;
import com.jh.utils.DAULogger;
import com.jh.view.BannerCantiner;

import java.lang.reflect.Constructor;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class DAUOldBannerController extends DAUWaterFallController implements DAUBannerCoreListener {
    String TAG = "DAUOldBannerController";

    Context ctx;
    DAUBannerListener callbackListener;
    BannerCantiner adView;

    public DAUOldBannerController(DAUBannerConfig config, Context context, DAUBannerListener callbackListener) {
        this.config = config;
        this.ctx = context;
        this.callbackListener = callbackListener;
        AdType = "banner";
        adapters = (List) DAUAdzManager.getInstance().getAdapterClass().get(AdType);
        super.init(context);
    }

    /**
     * Prefers the current adapter's value; otherwise converts the config's banCloseTime from
     * seconds to milliseconds, e.g. 30.5 becomes 30500.
     */
    private int getBannerCloseTime() {
        if (adapter != null) {
            return ((DAUBannerAdapter) adapter).getBannerCloseTime();
        }
        Double bannerCloseTime = ((DAUBannerConfig) config).banCloseTime * 1000.0;
        return bannerCloseTime.intValue();
    }

    /**
     * closeBannerTime is static, so the last close time is shared by every banner controller.
     */
    public static long getCloseBannerTime() {
        return closeBannerTime;
    }

    /**
     * Builds a 20dp square button. It is pinned to the top-right of adview when that view has an
     * id, otherwise to the top-right of its parent layout.
     */
    private Button getCloseButton(Context ctx, View adview) {
        String resource = "ic_ad_close";
        int id = getResourcesID(ctx, "drawable", resource);
        Drawable draw = ctx.getResources().getDrawable(id);
        Button closeButton = new Button(ctx);
        closeButton.setBackgroundDrawable(draw);
        closeButton.setPadding(0, 0, 0, 0);
        closeButton.setOnClickListener(closeBtnClick);
        int width, height;
        width = CommonUtil.dip2px(ctx, 20);
        height = CommonUtil.dip2px(ctx, 20);
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(width, height);
        int adviewID = adview.getId();
        if (adviewID == View.NO_ID) {
            buttonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        } else {
            buttonParams.addRule(RelativeLayout.ALIGN_TOP, adviewID);
            buttonParams.addRule(RelativeLayout.ALIGN_RIGHT, adviewID);
        }
        buttonParams.setMargins(0, 0, 0, 0);
        closeButton.setLayoutParams(buttonParams);
        return closeButton;
    }

    private int getResourcesID(Context context, String className, String resourcesName) {
        String packageName = context.getApplicationInfo().packageName;
        Resources resources = context.getResources();
        // getIdentifier returns 0 when no resource of that name and type exists in the app
        // package.
        return resources.getIdentifier(resourcesName, className, packageName);
    }

    private void log(String msg) {
        DAULogger.LogDByDebug(TAG + "-" + AdType + "-" + msg);
    }

    public static void setCloseBannerTime() {
        closeBannerTime = System.currentTimeMillis();
        DAULogger.LogD("设置关闭时间:"+closeBannerTime);
    }

    /**
     * The old adapter's listener is cleared before it is finished. The refresh timer is shut down
     * and the container is removed from its parent. ctx is kept so show() can rebuild; destroy()
     * also drops it.
     */
    public void close() {
        if (adapter != null) {
            adapter.setReaAdListener(null);
            adapter.finish();
            adapter = null;
        }

        if (reqTimer != null) {
            reqTimer.shutdownNow();
            reqTimer = null;
        }
        if (task != null) {
            task = null;
        }
        if (adView != null) {
            adView.removeAllViews();
            ViewGroup parent = (ViewGroup) adView.getParent();
            if (parent != null) {
                parent.removeView(adView);
            }
            adView = null;
        }
    }

    public void destroy() {
        close();
        ctx = null;
    }

    public RelativeLayout getAdView() {
        return adView;
    }

    @Override
    protected DAUAdsAdapter newDAUAdsdapter(Class<?> adapterClass, DAUAdPlatDistribConfig config) {
        try {
            Constructor constructor = adapterClass.getConstructor
                    (new Class[]{ViewGroup.class, Context.class, DAUBannerConfig.class, DAUAdPlatDistribConfig.class,
                            DAUBannerCoreListener.class});

            // adView must already exist because the adapter renders into it; show() creates it
            // before starting the request.
            DAUBannerAdapter ad = (DAUBannerAdapter) constructor.newInstance(adView, ctx, this.config, config, this);
            ad.setRealShow(true);
            return ad;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    @Override
    protected void notifyReceiveAdFailed(String msg) {
        callbackListener.onReceiveAdFailed(msg);

    }

    public boolean onBackPressed() {
        if (adapter != null && adapter != null) {
            return ((DAUAdsAdapter) adapter).onBackPressed();
        } else
            return false;
    }

    @Override
    public void onClickAd(DAUBannerAdapter adapter) {
        callbackListener.onClickAd();
    }

    @Override
    public void onCloseAd(DAUBannerAdapter adapter) {
        callbackListener.onCloseAd();
    }

    @Override
    public void onReceiveAdFailDeadLineTimeOut(DAUBannerAdapter adapter) {
    }

    /**
     * Failed adapters are finished and unhooked but not reported; failure reaches the app only
     * through notifyReceiveAdFailed.
     */
    @Override
    public void onReceiveAdFailed(DAUBannerAdapter adapter, String msg) {
        if (adapter != null) {
            adapter.setReaAdListener(null);
            adapter.finish();
        }

    }

    @Override
    public void onReceiveAdSuccess(DAUBannerAdapter adapter) {
        callbackListener.onReceiveAdSuccess();
    }

    @Override
    public void onShowAd(DAUBannerAdapter ad) {

        // Shows that arrive after close() or destroy() are ignored, because adView or ctx is then
        // null.
        if (adView != null && ctx != null) {
            if (ad != null) {
                // The close button needs all three: the adapter allows it, the config's closeBtn
                // is 1, and the ShowBannerCloseButton constant is true.
                if (ad.showCloseBtn && ((DAUBannerConfig) config).closeBtn == 1 && ConstantReader.getAdsContantValueBool("ShowBannerCloseButton", false)) {
                    Button closeBtn = getCloseButton(ctx, adView);
                    adView.addView(closeBtn);
                }
            }

            log("onShowAd------old---this.adapter : " + this.adapter);
            // The previously shown adapter is unhooked and finished before the new one takes its
            // place, so only one adapter stays live.
            if (this.adapter != null) {
                this.adapter.setReaAdListener(null);
                this.adapter.finish();
                this.adapter = null;
            }
            this.adapter = ad;

            callbackListener.onShowAd();
        }
    }

    public void pause() {
        // The refresh timer stops when there is no banner adapter or the refresh interval is at
        // most 600000 ms; a longer interval keeps the timer running. The adapter is paused either
        // way.
        if (adapter == null || !(adapter instanceof DAUBannerAdapter) || ((DAUBannerAdapter) adapter).getBannerRefreshTime() <= 600000) {
            if (reqTimer != null) {
                reqTimer.shutdownNow();
            }
        }
        if (adapter != null) {
            adapter.onPause();


        }

    }

    public void resume() {
        if (adapter == null || !(adapter instanceof DAUBannerAdapter) || ((DAUBannerAdapter) adapter).getBannerRefreshTime() <= 600000) {
            // Rebuilds only a timer that was shut down. A null timer stays null, so nothing is
            // rescheduled then. The new ReqAdTask first runs after 5000 ms.
            if (reqTimer != null && reqTimer.isShutdown()) {
                reqTimer = null;
                reqTimer = CMWorkManager.newSingleExecutor("ad-sdk-banner");
                if (task != null) {
                    task = null;
                }
                task = new ReqAdTask();
                reqTimer.schedule(task,
                        5000L,
                        TimeUnit.MILLISECONDS);
            }
        }
        if (adapter != null) {
            adapter.onResume();

        }
    }

    public void show() {
        // close() always sets adView to null, so each show creates a new container, and callers
        // must fetch it again with getAdView after showing.
        close();
        if (adView == null) {
            adView = new BannerCantiner(ctx);
        }
        adView.setVisibility(View.VISIBLE);
        startRequestAd();
    }

    public void startRequestAd() {
        super.startRequestAd(0);
    }

    public void show(boolean isHighMemorySDK) {
        // Same as show() except that the high-memory flag is set before the teardown.
        setHighMemorySDK(isHighMemorySDK);
        close();
        if (adView == null) {
            adView = new BannerCantiner(ctx);
        }
        adView.setVisibility(View.VISIBLE);
        startRequestAd();
    }

    private static volatile long closeBannerTime = 0;

    private View.OnClickListener closeBtnClick = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            log("closeBtnClick------onClick : ");
            setCloseBannerTime();
            if (adView != null) {
                adView.setVisibility(View.GONE);

                pause();
                int closeTime = getBannerCloseTime();

                // Close times under 15000 ms are replaced by 60000 ms; e.g. 10000 becomes 60000,
                // while 20000 is kept.
                if (closeTime < 15 * 1000) {
                    closeTime = 60 * 1000;
                }
                log("closeBtnClick------closeTime " +closeTime);
                // The Handler uses the looper of the thread handling the click. When it fires,
                // resume restarts refresh; if close() ran in between, adView is null and the
                // banner stays gone.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        resume();
                        log("closeBtnClick------onClick adView : " +adView);
                        if (adView != null) {
                            adView.setVisibility(View.VISIBLE);
                        }
                    }
                },closeTime);
            }
            // The app is told of the close even if adView was already null.
            callbackListener.onCloseAd();
        }
    };

}
