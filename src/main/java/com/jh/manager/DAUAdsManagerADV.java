/*
 * Looks up each zone by zkey in DAUAdzManager and builds its controller only when the config has
 * the matching subclass; otherwise that zone is silently absent. init must run first, since every
 * lookup returns null until the config is loaded; startRequestAds then stores the context that
 * isStarted, showBanner and getBannerHeight depend on. Lifecycle calls fan out to whichever
 * controllers exist, each null-checked.
 */
package com.jh.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.common.common.utils.CommonUtil;
import com.jh.adapters.DAUAdsApp;
import com.jh.config.DAUAdzBaseConfig;
import com.jh.config.DAUBannerConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.config.DAUSplashConfig;
import com.jh.config.DAUVideoConfig;
import com.jh.controllers.DAUInterstitialController;
import com.jh.controllers.DAUOldBannerController;
import com.jh.controllers.DAUSplashController;
import com.jh.controllers.DAUVideoController;
import com.jh.listenser.DAUBannerListener;
import com.jh.listenser.DAUInterstitialListener;
import com.jh.listenser.DAUSplashListener;
import com.jh.listenser.DAUVideoListener;
import com.jh.sdk.DAUAdzManager;
import com.jh.utils.DAULogger;

/**
 * The DAU mediation's manager: one controller per zone of the config (SPLASH, BANNER,
 * INTERSTITAL, VIDEO). Interstitial and video load as soon as the game screen starts them; the
 * banner is requested when shown, in a container at the top (position 2) or bottom of the screen.
 */
public class DAUAdsManagerADV extends DAUAdsManagerBase {
    /**
     * One shared instance, created on the first getInstance under double-checked locking.
     */
    private static volatile DAUAdsManagerADV instance;
    /**
     * Set by startRequestAds and cleared by onDestroy; isStarted only reports whether it is set.
     */
    private Context ctx;
    private DAUSplashController splashController;
    private DAUOldBannerController bannerController;
    private DAUInterstitialController intersController;
    private DAUVideoController videoController;
    /**
     * Kept from startRequestAds because the banner controller is built later, on the first
     * showBanner.
     */
    private DAUBannerListener bannerListener;

    public static DAUAdsManagerADV getInstance() {
        if (instance == null) {
            synchronized (DAUAdsManagerADV.class) {
                if (instance == null) {
                    instance = new DAUAdsManagerADV();
                }
            }
        }
        return instance;
    }

    @Override
    public boolean init(Context context) {
        // A missing config stops here, before the app-level adapter setup runs.
        if (!DAUAdzManager.getInstance().init(context)) {
            return false;
        }
        // Passes the application context, not the caller's, to the app-level adapter setup.
        DAUAdsApp.getInstance().initApplication((Application) context.getApplicationContext());
        return true;
    }

    @Override
    public boolean initSplash(ViewGroup container, Context context, DAUSplashListener listener) {
        // A config of another class under SPLASH counts as no splash zone.
        DAUAdzBaseConfig config = DAUAdzManager.getInstance().getConfig("SPLASH");
        if (!(config instanceof DAUSplashConfig)) {
            return false;
        }
        // Each call builds and shows a new controller in place of any earlier one.
        splashController = new DAUSplashController(container, (DAUSplashConfig) config, context, listener);
        splashController.show();
        return true;
    }

    @Override
    public void removeSplash() {
        if (splashController != null) {
            // The reference is dropped after remove, so later pause and resume calls do nothing.
            splashController.remove();
            splashController = null;
        }
    }

    @Override
    public void pauseSplash() {
        if (splashController != null) {
            splashController.pause();
        }
    }

    @Override
    public void resumeSplash() {
        if (splashController != null) {
            splashController.resume();
        }
    }

    @Override
    public void startRequestAds(Context context, DAUInterstitialListener intersListener,
                                DAUVideoListener videoListener, DAUBannerListener bannerListener) {
        // Storing the context first marks the manager started even when neither zone exists.
        this.ctx = context;
        this.bannerListener = bannerListener;
        DAUAdzBaseConfig inters = DAUAdzManager.getInstance().getConfig("INTERSTITAL");
        // Interstitial and video each load only when their zone has the right config class; a
        // missing zone gets no controller built.
        if (inters instanceof DAUInterstitialConfig) {
            intersController = new DAUInterstitialController((DAUInterstitialConfig) inters, context, intersListener);
            intersController.load();
        }
        DAUAdzBaseConfig video = DAUAdzManager.getInstance().getConfig("VIDEO");
        if (video instanceof DAUVideoConfig) {
            videoController = new DAUVideoController((DAUVideoConfig) video, context, videoListener);
            videoController.load();
        }
    }

    @Override
    public boolean isStarted() {
        return ctx != null;
    }

    @Override
    public void showBanner(int position) {
        DAUAdzBaseConfig config = DAUAdzManager.getInstance().getConfig("BANNER");
        // Nothing shows unless the BANNER config is a DAUBannerConfig and the stored context is an
        // Activity, since the view is added to that activity's content.
        if (!(config instanceof DAUBannerConfig) || !(ctx instanceof Activity)) {
            return;
        }
        // Built once and reused by later calls until onDestroy clears it.
        if (bannerController == null) {
            bannerController = new DAUOldBannerController((DAUBannerConfig) config, ctx, bannerListener);
        }
        bannerController.show();
        RelativeLayout adView = bannerController.getAdView();
        // Full width, content height; position 2 docks it at the top and any other value at the
        // bottom.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, position == 2 ? Gravity.TOP : Gravity.BOTTOM);
        ((Activity) ctx).addContentView(adView, params);
        DAULogger.LogDByDebug("showBanner position " + position);
    }

    @Override
    public void hideBanner() {
        if (bannerController != null) {
            bannerController.close();
        }
    }

    @Override
    public int getBannerHeight() {
        // The measured height once the view is laid out; before that, 50 dp converted to pixels,
        // or 0 with no context.
        if (bannerController != null && bannerController.getAdView() != null && bannerController.getAdView().getHeight() > 0) {
            return bannerController.getAdView().getHeight();
        }
        return ctx == null ? 0 : CommonUtil.dip2px(ctx, 50);
    }

    @Override
    public boolean isInterstitialReady() {
        // Ready only when a controller exists and reports a loaded ad.
        return intersController != null && intersController.isLoaded();
    }

    @Override
    public void showInterstitial(String actTag) {
        if (intersController != null) {
            intersController.show(actTag);
        }
    }

    /** After a rewarded video closes, when its zone asks for it (closeOpenInters). */
    public void showIntersFromVideoClose() {
        // A fixed actTag marks shows that follow a video close.
        showInterstitial("CLOSE_OPEN_INTERS_FROM_VIDEO");
    }

    @Override
    public boolean isVideoReady() {
        return videoController != null && videoController.isLoaded();
    }

    @Override
    public void showVideo() {
        if (videoController != null) {
            videoController.show();
        }
    }

    @Override
    public void onPause() {
        if (bannerController != null) {
            bannerController.pause();
        }
        if (intersController != null) {
            intersController.pause();
        }
        if (videoController != null) {
            videoController.pause();
        }
    }

    @Override
    public void onResume() {
        // Resumes the app-level adapter state before the zones, and only once a context exists.
        if (ctx != null) {
            DAUAdsApp.getInstance().resume(ctx);
        }
        if (bannerController != null) {
            bannerController.resume();
        }
        if (intersController != null) {
            intersController.resume();
        }
        if (videoController != null) {
            videoController.resume();
        }
    }

    @Override
    public void onBackPressed() {
        // Only interstitial and video get back presses; banner and splash do not.
        if (intersController != null) {
            intersController.onBackPressed();
        }
        if (videoController != null) {
            videoController.onBackPressed();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both controllers receive every result, whatever its request code.
        if (intersController != null) {
            intersController.onActivityResult(requestCode, resultCode, data);
        }
        if (videoController != null) {
            videoController.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        // Destroys and drops the banner, closes the interstitial and clears the context, so
        // isStarted turns false; the interstitial and video references are kept.
        if (bannerController != null) {
            bannerController.destroy();
            bannerController = null;
        }
        if (intersController != null) {
            intersController.close();
        }
        ctx = null;
    }
}
