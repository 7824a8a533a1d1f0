/*
 * Base class for banner ad adapters that place a platform's banner view into a BannerCantiner
 * container. handle refreshes online display settings, starts the request timer and asks the
 * subclass to start its request through startRequestAd. The subclass's callbacks go through the
 * notify methods, which drop events once isTimeOut is set, stop the timer, report, and inform
 * coreListener. After a successful request, startShowAd runs 50 ms later only if realShow was set.
 * Helper methods turn zone and platform config values into close and refresh intervals.
 */
package com.jh.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.common.common.BaseActivityHelper;
import com.common.common.utils.TypeUtil;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUBannerConfig;
import com.jh.listenser.DAUBannerCoreListener;
import com.jh.utils.DAULogger;
import com.jh.view.BannerCantiner;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public abstract class DAUBannerAdapter extends DAUAdsAdapter {
    /**
     * Raised to at least 1 by getOnlineConfig before each request.
     */
    protected float bannerScaleSize = 1;
    protected boolean isShowLeftCloseBtn = false;
    protected boolean isShowShamBtn = false;
    protected int delay_show_closeButton_banner = 0;
    /**
     * Set from outside through setRealShow and read 50 ms after a successful request to decide
     * whether to show.
     */
    private boolean realShow = false;
    protected BannerCantiner rootView;
    protected DAUBannerCoreListener coreListener;
    public boolean showCloseBtn = true;

    public DAUBannerAdapter(ViewGroup rootView, Context ctx, DAUBannerConfig adzConfig,
                            DAUAdPlatDistribConfig adPlatConfig,
                            DAUBannerCoreListener listener) {
        this.ctx = ctx;
        this.adzConfig = adzConfig;
        this.adPlatConfig = adPlatConfig;
        this.rootView = (BannerCantiner)rootView;
        this.coreListener = listener;
    }

    /**
     * Runs on every handle call, so each request sees the current online values.
     */
    private void getOnlineConfig() {
        String scale_size = BaseActivityHelper.getOnlineConfigParams("banner_scale_size");
        bannerScaleSize = TypeUtil.ObjectToFloatDef(scale_size,0.0f);
        DAULogger.LogD(" banner_scale_size: " + bannerScaleSize);
        // Missing, unparsable or sub-1 values become 1.0; for example 0.8 becomes 1.0, while 1.5
        // stays 1.5.
        if (bannerScaleSize < 1) {
            bannerScaleSize = 1.0f;
        }

        String show_left_closeButton_banner = BaseActivityHelper.getOnlineConfigParams("show_left_closebutton_banner");
        float leftRate =  TypeUtil.ObjectToFloatDef(show_left_closeButton_banner,0.0f);
        // The draw lies in [0,10). With a rate of 3, the button shows when the draw is in (0,3],
        // about 30% of the time. A rate of 0 never shows it, because the draw must be non-zero.
        float isLeftShowClose = TypeUtil.ObjectToFloat(Math.random() * 10);
        DAULogger.LogD(" show_left_closeButton_banner: " + leftRate + " isLeftShowClose:" + isLeftShowClose);

        if (isLeftShowClose != 0 && isLeftShowClose <= leftRate){
            isShowLeftCloseBtn = true;
        }else {
            isShowLeftCloseBtn = false;
        }

        String show_sham_closeButton_banner = BaseActivityHelper.getOnlineConfigParams("show_sham_closebutton_banner");
        float shamRate =  TypeUtil.ObjectToFloatDef(show_sham_closeButton_banner,0.0f);
        float isPreShowClose = TypeUtil.ObjectToFloat(Math.random() * 10);
        DAULogger.LogD(" show_sham_closeButton_banner: " + shamRate + " isPreShowClose:" + isPreShowClose);
        // Same draw rule as the left button, using an independent random value.
        if (isPreShowClose != 0 && isPreShowClose <= shamRate){
            isShowShamBtn = true;
        }else {
            isShowShamBtn = false;
        }

        String delay_Interger = BaseActivityHelper.getOnlineConfigParams("delay_show_closebutton_banner");
        // Defaults to 0 when the key is missing or unparsable.
        delay_show_closeButton_banner = TypeUtil.ObjectToIntDef(delay_Interger,0);
        DAULogger.LogD(" delay_show_closeButton_banner: " + delay_show_closeButton_banner);
    }

    @Override
    public boolean handle(int type) {
        // Settings are read before the timer and the request start. If startRequestAd refuses, the
        // timer is stopped and false tells the caller to move on.
        getOnlineConfig();
        startTimer();
        if (startRequestAd()) {
            // Only cache requests are reported here; other adapters report from their own flow.
            if (isCacheRequest()) {
                reportRequestAd();
            }
            return true;
        } else {
            stopTimer();
            return false;
        }
    }

    @Override
    public void finish() {
        onFinishClearCache();
        // With the listener dropped, any later notify call reaches no one.
        coreListener = null;
    }

    public void addAdView(View adView) {
        // A view that arrives after the timeout is discarded without being shown or reported.
        if (isTimeOut) {
            DAULogger.LogDByDebug("请求超时 舍弃 不加载");
            return;
        }

        if (adView == null) {
            DAULogger.LogDByDebug(getClass().getSimpleName() + "addAdView adView is null");
            return;
        }

        if (rootView == null){
            DAULogger.LogDByDebug(getClass().getSimpleName() + "addAdView rootView is null");
            return;
        }

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // -1 is RelativeLayout.TRUE, which centres the banner in the container.
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT,-1);
        // Clears the previous banner so the container holds only one.
        rootView.removeAllViews();
        rootView.addView(adView,layoutParams);
        notifyShowAd();
    }

    public void hideCloseBtn(){
        showCloseBtn = false;
    }

    @Override
    public String getBannerClickPos() {
        int width = rootView.getWidth();
        int height = rootView.getHeight();
        // density is only logged and does not affect the result.
        float scale = ctx.getResources().getDisplayMetrics().density;
        DAULogger.LogD("getBannerClickPos width : " + width );
        DAULogger.LogD("getBannerClickPos height : " + height );
        DAULogger.LogD("getBannerClickPos scale : " + scale );

        float x = rootView.getBanner_X();
        float y = rootView.getBanner_Y();

        // The click point becomes a fraction of the container size; for x=180 in a width of 360,
        // width_x is 0.5, formatted as "0.500".
        float width_x = x /rootView.getWidth();
        float height_y = y /rootView.getHeight();

        DAULogger.LogD("getBannerClickPos width_x : " + width_x );
        DAULogger.LogD("getBannerClickPos height_y : " + height_y );
        DecimalFormat d = new DecimalFormat("0.000");
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        // Forcing '.' keeps the "x,y" string unambiguous in locales whose decimal separator is a
        // comma.
        symbols.setDecimalSeparator('.');
        d.setDecimalFormatSymbols(symbols);
        return d.format(width_x) + "," + d.format(height_y);

    }

    public boolean isHighMemoryBanner() {
        return false;
    }

    public abstract boolean startRequestAd();

    public abstract void onFinishClearCache();

    @Override
    public abstract void onPause();

    @Override
    public abstract void onResume();

    @Override
    public void notifyRequestAdSuccess() {
        // Success after a timeout is ignored, so the container is not told twice.
        if (isTimeOut) {
            return;
        }
        setNumCount(1);
        DAULogger.LogD(getClass().getSimpleName() + " notifyRequestAdSuccess");
        stopTimer();
        // Cache requests report a request success, others a waterfall success.
        if (isCacheRequest()) {
            reportRequestAdScucess();
        } else {
            reportWaterFallSuccess();
        }

        if (coreListener != null) {
            coreListener.onReceiveAdSuccess(this);
        }

        // Posted to the main looper so the show runs on the UI thread; realShow is read when the
        // task runs, not when it is posted.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (realShow){
                    startShowAd();
                }
            }
        }, 50);

    }

    public void notifyCloseAd() {
        DAULogger.LogD(getClass().getSimpleName() + " notifyCloseAd");
        if (coreListener != null) {
            coreListener.onCloseAd(this);
        }
    }

    @Override
    public void notifyShowAd() {
        notifyShowAd(null);
    }

    /**
     * spaceParam is null when called through the no-argument form.
     */
    public void notifyShowAd(String spaceParam) {
        if (isTimeOut) {
            return;
        }
        DAULogger.LogD(getClass().getSimpleName() + " notifyShowAd");

        reportShowAd(spaceParam);
        if (coreListener != null) {
            coreListener.onShowAd(this);
        }
    }

    @Override
    public void notifyClickAd() {
        DAULogger.LogD(getClass().getSimpleName() + " notifyClickAd");
        reportClickAd();
        if (coreListener != null) {
            coreListener.onClickAd(this);
        }
    }

    public int getBannerCloseTime() {
        // Zone close time scaled by 1000, e.g. 2.5 gives 2500; a non-zero online CLOSE_INTERVAL
        // replaces it, e.g. "10" gives 10000.
        Double time = ((DAUBannerConfig)adzConfig).banCloseTime * 1000.0;
        int clsTime_int = time.intValue();

        String close_interval = BaseActivityHelper.getOnlineConfigParams("CLOSE_INTERVAL");
        int close_revision = TypeUtil.ObjectToIntDef(close_interval,0) * 1000;

        DAULogger.LogDByDebug("getBannerCloseTime clsTime : " + clsTime_int + " CLOSE_INTERVAL:" + close_revision);

        if (close_revision != 0){
            clsTime_int = close_revision;
        }

        return clsTime_int ;
    }

    public int getBannerFailTime() {
        // Uses the zone refresh time only, ignoring the platform's banShowTime.
        Double time = ((DAUBannerConfig)adzConfig).banRefreshTime * 1000.0;
        int time_int = time.intValue();
        return time_int;
    }

    public int getBannerRefreshTime() {
        int refreshInteval;
        Double time = ((DAUBannerConfig)adzConfig).banRefreshTime * 1000.0;
        refreshInteval = time.intValue();
        // A positive platform banShowTime overrides the zone refresh time; the int cast drops any
        // fraction before scaling, so 2.7 gives 2000.
        if (adPlatConfig.banShowTime > 0) {
            refreshInteval = (int)adPlatConfig.banShowTime * 1000;
        }
        return refreshInteval ;
    }

    @Override
    public void notifyShowAdError(int type, String msg) {
        // Show errors are reported only; coreListener is not told.
        reportShowAdError(type, msg);
    }

    @Override
    public void notifyRequestAdFail(String msg) {
        // After a timeout a failure is dropped, because the waterfall has already moved on.
        if (isTimeOut) {
            return;
        }
        DAULogger.LogD(getClass().getSimpleName() + " notifyRequestAdFail:" + msg);
        stopTimer();
        reportRequestAdFail(msg);
        if (coreListener != null) {
            coreListener.onReceiveAdFailed(this, msg);
        }
    }

    public boolean isRealShow() {
        return realShow;
    }

    public void setRealShow(boolean realShow) {
        this.realShow = realShow;
    }

    @Override
    public void switchRootView(View rootView){
        // Later addAdView calls use the new container; the passed view must be a BannerCantiner.
        this.rootView = (BannerCantiner)rootView;
    }


}
