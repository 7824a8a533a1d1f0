/*
 * A singleton front for the game. Every call goes to one DAUAdsManagerBase, found lazily among the
 * router's AdsManagerLoader providers, and nothing happens until init has loaded its config.
 * willInitSplash either lets the launch screen go on at once or lays a full-screen container over
 * it and waits for the splash listener; finishSplash makes sure the launch screen is told only
 * once. Banner, interstitial and video calls go through started(), which starts the game screen's
 * ads on first use. The class is itself the interstitial and video listener, and its flags turn
 * the mediation's callbacks into one result per showing.
 */
package com.renralin.core;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.common.common.UserAppHelper;
import com.common.common.utils.StatisticUtils;
import com.common.route.UserGameHelperRoute;
import com.common.route.WelcomeActRoute;
import com.fendarel.Router;
import com.jh.config.DAUSplashConfig;
import com.jh.listenser.DAUBannerListener;
import com.jh.listenser.DAUInterstitialListener;
import com.jh.listenser.DAUSplashListener;
import com.jh.listenser.DAUVideoListener;
import com.jh.manager.DAUAdsManagerBase;
import com.jh.sdk.DAUAdzManager;
import com.jh.utils.DAULogger;

import java.util.HashMap;

/**
 * The ads core: takes the mediation's manager from the router (AdsManagerLoader), runs the splash
 * ad over the launch screen and tells the launch screen when it is done, starts the game screen's
 * ads, and hands the ads' results to the game (UserGameHelperRoute).
 */
public class AdsManager implements DAUInterstitialListener, DAUVideoListener {
    private static final String TAG = "AdsManager";
    /**
     * volatile makes the double-checked creation in getInstance publish a fully built object.
     */
    private static volatile AdsManager instance;
    private DAUAdsManagerBase manager;
    /**
     * Stays false when no manager is found or its init fails; then no splash runs and started()
     * gives null.
     */
    private boolean configLoaded = false;
    private FrameLayout splashContainer;
    /**
     * True whenever no splash is waiting, so finishSplash does nothing outside a running splash.
     */
    private boolean splashDone = true;
    /**
     * The type the game asked for, kept so the later listener callbacks can answer with it.
     */
    private int videoType = 0;
    /**
     * True while the game still waits for exactly one answer, afterVideo or afterVideoFailed, to
     * its showVideo call.
     */
    private boolean videoShowing = false;
    private boolean videoStarted = false;
    private boolean interstitialShowing = false;
    /**
     * The label of the next interstitial's show statistic.
     */
    private String intersType = "inters";

    public static AdsManager getInstance() {
        if (instance == null) {
            synchronized (AdsManager.class) {
                if (instance == null) {
                    instance = new AdsManager();
                }
            }
        }
        return instance;
    }

    private DAUAdsManagerBase getManager() {
        if (manager == null) {
            // The first provider with a non-null manager wins. If none has one, manager stays null
            // and the search runs again on the next call.
            for (AdsManagerLoader loader : Router.getInstance().getMultiplyProviders(AdsManagerLoader.class)) {
                if (loader.getAdsManager() != null) {
                    manager = loader.getAdsManager();
                    break;
                }
            }
        }
        return manager;
    }

    public void init(Context context) {
        if (!configLoaded && getManager() != null) {
            // A failed init leaves configLoaded false, so a later call to init tries again.
            configLoaded = manager.init(context);
        }
        DAULogger.LogDByDebug(TAG + " init config " + configLoaded);
    }

    /** Shows the splash ad over the launch screen; the launch screen goes on when it ends. */
    public void willInitSplash(Context context, boolean noSplash) {
        // Each early exit still tells the launch screen to go on, so it never waits for a splash
        // that was not started.
        if (noSplash || !configLoaded || !(context instanceof Activity)) {
            WelcomeActRoute.getInstance().notifySplashTaskSuccess();
            return;
        }
        // Cleared before the ad starts, so the first ending callback gets through finishSplash.
        splashDone = false;
        // addContentView puts the container above the launch screen's existing content, at full
        // size.
        splashContainer = new FrameLayout(context);
        ((Activity) context).addContentView(splashContainer, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // When the manager cannot start a splash, the launch screen is released right away.
        if (!manager.initSplash(splashContainer, context, splashListener)) {
            finishSplash();
        }
    }

    private final DAUSplashListener splashListener = new DAUSplashListener() {
        @Override
        public void onReceiveAdFailed(String error) {
            DAULogger.LogDByDebug(TAG + " splash failed " + error);
            finishSplash();
        }

        @Override
        public void onClickAd() {
            WelcomeActRoute.getInstance().notifySplashClick();
        }

        @Override
        public void onCloseAd() {
            finishSplash();
        }

        @Override
        public void onReceiveAdSuccess() {
        }

        @Override
        public void onShowAd() {
            DAULogger.LogDByDebug(TAG + " splash shown");
            // the launch screen stays up while the ad shows its time (the splash zone's splaMaxShowTm, s)
            DAUSplashConfig config = (DAUSplashConfig) DAUAdzManager.getInstance().getConfig("SPLASH");
            // The config time is in seconds; for example, a showMaxTime of 5 gives 5000 ms.
            WelcomeActRoute.getInstance().setSplashShowTime((long) (config.showMaxTime * 1000));
        }
    };

    private void finishSplash() {
        // The failure and close callbacks can both arrive; the flag lets only the first one remove
        // the splash and notify.
        if (splashDone) {
            return;
        }
        splashDone = true;
        removeSplash();
        WelcomeActRoute.getInstance().notifySplashTaskSuccess();
    }

    public void removeSplash() {
        if (splashContainer != null) {
            if (splashContainer.getParent() != null) {
                ((ViewGroup) splashContainer.getParent()).removeView(splashContainer);
            }
            // The field is dropped after the view leaves its parent, so a second call removes
            // nothing more from the view tree.
            splashContainer = null;
        }
        if (manager != null) {
            manager.removeSplash();
        }
    }

    public void pauseSplash() {
        if (manager != null) {
            manager.pauseSplash();
        }
    }

    public void resumeSplash() {
        if (manager != null) {
            manager.resumeSplash();
        }
    }

    /** Starts the game screen's ads in its activity (once). */
    public void startRequestAds(Context context) {
        // isStarted keeps a second call from starting the ads twice. manager is non-null whenever
        // configLoaded is true, because init sets the flag only after getManager found one.
        if (configLoaded && !manager.isStarted() && context instanceof Activity) {
            // This object serves as the interstitial and video listener; banners use
            // bannerListener.
            manager.startRequestAds(context, this, this, bannerListener);
        }
    }

    /** The game screen's manager, its ads started with the main activity when not yet started. */
    DAUAdsManagerBase started() {
        if (!configLoaded) {
            return null;
        }
        if (!manager.isStarted()) {
            // With a null or non-activity main activity, startRequestAds does nothing and the
            // check below gives null, so the calling method does nothing either.
            startRequestAds(UserAppHelper.getInstance().getMainAct());
        }
        return manager.isStarted() ? manager : null;
    }

    public void showBanner(int position) {
        if (started() != null) {
            manager.showBanner(position);
        }
    }

    public void hideBanner() {
        if (started() != null) {
            manager.hideBanner();
        }
    }

    public int getBannerHeight() {
        // Reports 0 until the ads have started.
        return started() == null ? 0 : manager.getBannerHeight();
    }

    public boolean isInterstitialReady() {
        return started() != null && manager.isInterstitialReady();
    }

    public boolean showInterstitial() {
        if (!isInterstitialReady()) {
            return false;
        }
        // Every direct show is counted under inters, whatever label a setter chose before.
        intersType = "inters";
        manager.showInterstitial("");
        return true;
    }

    public boolean interstitialIsShow() {
        return interstitialShowing;
    }

    public boolean isVideoReady() {
        return started() != null && manager.isVideoReady();
    }

    /** Plays a rewarded video for the game's video type; the game hears afterVideo or afterVideoFailed. */
    public void showVideo(int type) {
        // Stored before the ready check, so the immediate failure and every later callback name
        // the same type.
        videoType = type;
        if (!isVideoReady()) {
            UserGameHelperRoute.getInstance().afterVideoFailed(type);
            return;
        }
        videoShowing = true;
        // videoStarted is cleared so that a load failure counts as a failure until playback
        // begins.
        videoStarted = false;
        manager.showVideo();
    }

    /** A cached video could not be played; the controller goes on with the next one. */
    public void videoRewardFailed() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("video_type", videoType);
        // The statistic records which video type was being played when the reward failed.
        StatisticUtils.onNewEvent("ads_video_reward_failed", map);
    }

    public void setIntersTypeToOther() {
        intersType = "other";
    }

    public void setEventTypeInters() {
        intersType = "event";
    }

    public void setIntersTypeToGameTimeInters() {
        intersType = "game_time";
    }

    public void onPause() {
        if (manager != null) {
            manager.onPause();
        }
    }

    public void onResume() {
        if (manager != null) {
            manager.onResume();
        }
    }

    public DAUAdsManagerBase manager() {
        return manager;
    }

    private final DAUBannerListener bannerListener = new DAUBannerListener() {
        @Override
        public void onReceiveAdFailed(String error) {
            DAULogger.LogDByDebug(TAG + " banner failed " + error);
        }

        @Override
        public void onClickAd() {
        }

        @Override
        public void onCloseAd() {
        }

        @Override
        public void onReceiveAdSuccess() {
        }

        @Override
        public void onShowAd() {
            DAULogger.LogDByDebug(TAG + " banner shown");
        }
    };

    // interstitial
    @Override
    public void onReceiveAdFailed(String error) {
        DAULogger.LogDByDebug(TAG + " ad failed " + error);
    }

    @Override
    public void onClickAd() {
    }

    @Override
    public void onCloseAd() {
        // The flag pairs each close with a show counted in onShowAd, so a repeated close callback
        // is passed on only once.
        if (interstitialShowing) {
            interstitialShowing = false;
            UserGameHelperRoute.getInstance().showInterstitialCloseCallback();
        }
    }

    @Override
    public void onReceiveAdSuccess() {
    }

    @Override
    public void onShowAd() {
        // The statistic and result 0 are sent once per showing, even if the mediation calls
        // onShowAd again.
        if (!interstitialShowing) {
            interstitialShowing = true;
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("inters_type", intersType);
            StatisticUtils.onNewEvent("ads_inters_show", map);
            UserGameHelperRoute.getInstance().showInterstitialResultCallback(0);
        }
    }

    // video
    @Override
    public void onVideoAdLoaded() {
    }

    @Override
    public void onVideoAdFailedToLoad(String error) {
        // Only a failure before playback ends the pending showing; after playback starts, the
        // close or reward callback answers instead.
        if (videoShowing && !videoStarted) {
            videoShowing = false;
            UserGameHelperRoute.getInstance().afterVideoFailed(videoType);
        }
    }

    @Override
    public void onVideoAdClick() {
    }

    @Override
    public void onVideoAdClosed() {
        // A close without a reward ends as a failure. After onVideoRewarded has cleared the flag,
        // the close sends nothing more.
        if (videoShowing) {
            videoShowing = false;
            UserGameHelperRoute.getInstance().afterVideoFailed(videoType);
        }
    }

    @Override
    public void onVideoCompleted() {
    }

    @Override
    public void onVideoRewarded(String reward) {
        // The flag is cleared first, so a close that follows is not read as a failure. The game
        // gets the type and the current time in milliseconds.
        videoShowing = false;
        UserGameHelperRoute.getInstance().afterVideo(videoType, System.currentTimeMillis());
    }

    @Override
    public void onVideoStarted() {
        // From here on, a load failure no longer ends the showing.
        videoStarted = true;
    }
}
