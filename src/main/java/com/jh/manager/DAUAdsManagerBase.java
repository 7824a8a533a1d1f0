/*
 * Declares only abstract methods and no state; each mediation supplies one subclass.
 * DAUAdsManagerADV shows the order the calls rely on there: init loads the config, the splash
 * calls work on the splash controller, and startRequestAds stores the context the game-screen
 * calls need.
 */
package com.jh.manager;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import com.jh.listenser.DAUBannerListener;
import com.jh.listenser.DAUInterstitialListener;
import com.jh.listenser.DAUSplashListener;
import com.jh.listenser.DAUVideoListener;

/**
 * The ad manager of one mediation, as the core AdsManager drives it: config and platform init,
 * the splash, and the banner, interstitial and rewarded video of the game screen.
 */
public abstract class DAUAdsManagerBase {
    /** Loads the ad config and inits the platforms; false when there is no config. */
    public abstract boolean init(Context context);

    /** Shows the splash ad into the container; false when there is no splash zone. */
    public abstract boolean initSplash(ViewGroup container, Context context, DAUSplashListener listener);

    public abstract void removeSplash();

    public abstract void pauseSplash();

    public abstract void resumeSplash();

    /** Starts loading the game screen's ads (interstitial, video) in its activity. */
    public abstract void startRequestAds(Context context, DAUInterstitialListener intersListener,
                                         DAUVideoListener videoListener, DAUBannerListener bannerListener);

    /**
     * In DAUAdsManagerADV, true from startRequestAds until onDestroy.
     */
    public abstract boolean isStarted();

    /**
     * position picks the screen edge; DAUAdsManagerADV docks at the top for 2 and at the bottom
     * otherwise.
     */
    public abstract void showBanner(int position);

    public abstract void hideBanner();

    /**
     * Banner height in pixels; DAUAdsManagerADV gives a default before the view is measured.
     */
    public abstract int getBannerHeight();

    public abstract boolean isInterstitialReady();

    public abstract void showInterstitial(String actTag);

    public abstract boolean isVideoReady();

    public abstract void showVideo();

    public abstract void onPause();

    public abstract void onResume();

    public abstract void onBackPressed();

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * In DAUAdsManagerADV this clears the started state, so isStarted turns false afterwards.
     */
    public abstract void onDestroy();
}
