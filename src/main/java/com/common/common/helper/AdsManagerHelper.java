/*
 * A lazily created singleton that forwards the app's ad calls to a single AdsManagerProvider.
 * These cover feed ads, video, interstitial, banner, offer wall, remove-ads state and lifecycle
 * events. The provider is looked up through Router once, when the instance is built, and kept in a
 * static field that every method checks before forwarding. Without a provider, void calls do
 * nothing and queries mostly return false or 0. A few methods differ: requestFeedAds reports
 * failure to its callback, willInitSplash reports the splash task as successful,
 * showInterstitialResult returns true, and getBannerHeight falls back to 50 dp.
 */
package com.common.common.helper;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;

import com.common.common.UserAppHelper;
import com.common.common.utils.CommonUtil;
import com.common.common.utils.NotchInScreen;
import com.common.route.WelcomeActRoute;
import com.common.route.ads.AdsManagerProvider;
import com.common.route.ads.callback.AdsFeedCallback;
import com.common.route.ads.info.FeedAdsInfo;
import com.fendarel.Router;

/**
 * 广告sdk帮助类
 */
public class AdsManagerHelper {
    /**
     * Assigned only in the constructor, so it holds whatever the single lookup returned; null
     * means no ad provider, and each method below checks it before forwarding.
     */
    private static AdsManagerProvider feedProvider = null;

    /**
     * volatile so the double-checked locking in getInstance lets other threads see a fully
     * constructed instance rather than a partly built one.
     */
    private static volatile AdsManagerHelper mInstance;

    /**
     * Double-checked locking: the outer check avoids taking the lock once the instance exists, and
     * the inner check stops two threads that both saw null from each constructing one.
     */
    public static AdsManagerHelper getInstance() {
        if (mInstance == null) {
            synchronized (AdsManagerHelper.class) {
                if (mInstance == null) {
                    mInstance = new AdsManagerHelper();
                }
            }
        }
        return mInstance;
    }

    /**
     * Private, so getInstance is the only way in; since the lookup runs only here, a provider that
     * becomes available after the first getInstance call is never picked up.
     */
    private AdsManagerHelper() {
        feedProvider = Router.getInstance().getSingleProvider(AdsManagerProvider.class);
    }


    /**
     * Without a provider the callback is told the request failed with code -1 rather than getting
     * no answer; callback is dereferenced unchecked on that path, so it must not be null.
     */
    public void requestFeedAds(Context context, String ad_nid, int count, AdsFeedCallback callback) {
        if (feedProvider != null) {
            feedProvider.requestFeedAds(context, ad_nid, count, callback);
        } else {
            callback.onRequestFeedAdFail("没有信息流", -1);
        }
    }

    public void trackFeedAds(FeedAdsInfo.TrackType type, int scene, View adItem) {
        if (feedProvider != null) {
            feedProvider.trackFeedAds(type, scene, adItem);
        }
    }

    /**
     * Like most boolean queries here, this returns false when there is no provider, so video and
     * ad features read as unavailable.
     */
    public boolean isShowVideo() {
        if (feedProvider != null) {
            return feedProvider.isShowVideo();
        }
        return false;
    }

    public boolean isAllowShowVideo() {
        if (feedProvider != null) {
            return feedProvider.isAllowShowVideo();
        }
        return false;
    }

    public boolean isVideoReady() {
        if (feedProvider != null) {
            return feedProvider.isVideoReady();
        }
        return false;
    }

    public boolean isNoPlayInterstitial() {
        if (feedProvider != null) {
            return feedProvider.isNoPlayInterstitial();
        }
        return false;
    }

    public boolean isOpenRemoveVideosAds() {
        if (feedProvider != null) {
            return feedProvider.isOpenRemoveVideoAds();
        }
        return false;
    }

    public boolean isOpenRemoveAds() {
        if (feedProvider != null) {
            return feedProvider.isOpenRemoveAds();
        }
        return false;
    }

    public void requestVideo(int l) {
        if (feedProvider != null) {
            feedProvider.requestVideo(l);
        }
    }

    public void trackVideo(int l, String extra) {
        if (feedProvider != null) {
            feedProvider.trackVideo(l, extra);
        }
    }

    public void showVideo(int l, String extra) {
        if (feedProvider != null) {
            feedProvider.showVideo(l, extra);
        }
    }

    public boolean interstitialIsShow() {
        if (feedProvider != null) {
            return feedProvider.interstitialIsShow();
        }
        return false;
    }

    public void willShowInterstitial() {
        if (feedProvider != null) {
            feedProvider.willShowInterstitial();
        }
    }

    public void showInterstitial(String placementId, String extras, String description) {
        if (feedProvider != null) {
            feedProvider.showInterstitial(placementId, extras, description);
        }
    }

    /**
     * Unlike the other boolean queries, the no-provider fallback is true, so a caller branching on
     * this result takes the true path when ads are absent.
     */
    public boolean showInterstitialResult(String placementId, String extras, String description) {
        if (feedProvider != null) {
            return feedProvider.showInterstitialResult(placementId, extras, description);
        }
        return true;
    }

    public boolean interstitialIsReady(String placementId, String adset) {
        if (feedProvider != null) {
            return feedProvider.interstitialIsReady(placementId, adset);
        }
        return false;
    }

    public boolean isNoInterstitial() {
        if (feedProvider != null) {
            return feedProvider.isNoInterstitial();
        }
        return false;
    }


    public void modeLevel(String mode, String current_level) {
        if (feedProvider != null) {
            feedProvider.modeLevel(mode, current_level);
        }
    }

    public void onEnterGame(String currentMaxLevel) {
        if (feedProvider != null) {
            feedProvider.onEnterGame(currentMaxLevel);
        }
    }

    public void exitInterstitial() {
        if (feedProvider != null) {
            feedProvider.exitInterstitial();
        }
    }

    public void closeInterstitial() {
        if (feedProvider != null) {
            feedProvider.closeInterstitial();
        }
    }

    /**
     * Overload of isVideoReady() that passes its int through to the provider's matching overload;
     * false without a provider.
     */
    public boolean isVideoReady(int l) {
        if (feedProvider != null) {
            return feedProvider.isVideoReady(l);
        }
        return false;
    }

    public void showIconAds() {
        if (feedProvider != null) {
            feedProvider.showIconAds();
        }
    }

    /**
     * One of two initAds overloads; Java picks this one for an Application argument because it is
     * the more specific type, and the Context overload below for any other Context.
     */
    public void initAds(Application context) {
        if (feedProvider != null) {
            feedProvider.initAds(context);
        }
    }

    /**
     * Without a provider, the splash task is reported as successful to WelcomeActRoute straight
     * away instead of doing nothing.
     */
    public void willInitSplash(Context context) {
        if (feedProvider != null) {
            feedProvider.willInitSplash(context);
        } else {
            WelcomeActRoute.getInstance().notifySplashTaskSuccess();
        }
    }

    public void initAds(Context context) {
        if (feedProvider != null) {
            feedProvider.initAds(context);
        }
    }

    public void onDestroySplash(Context context) {
        if (feedProvider != null) {
            feedProvider.onDestroySplash(context);
        }
    }

    public void initAdsInAllProcess(Application application) {
        if (feedProvider != null) {
            feedProvider.initAdsInAllProcess(application);
        }
    }

    public void onGameActDestroy() {
        if (feedProvider != null) {
            feedProvider.onGameActDestroy();
        }
    }

    public void initAdsAfterColdLaunch(Context context) {
        if (feedProvider != null) {
            feedProvider.initAdsAfterColdLaunch(context);
        }
    }

    public void startRquestAds(Context context) {
        if (feedProvider != null) {
            feedProvider.startRquestAds(context);
        }
    }


    public void onTrimMemory(int level) {
        if (feedProvider != null) {
            feedProvider.onTrimMemory(level);
        }
    }

    public void initInGameFirstSceneLoadEnd(Context context) {
        if (feedProvider != null) {
            feedProvider.initInGameFirstSceneLoadEnd(context);
        }
    }

    public void onNewEvent(String eventName) {
        if (feedProvider != null) {
            feedProvider.onNewEvent(eventName);
        }
    }

    public void onResume() {
        if (feedProvider != null) {
            feedProvider.onResume();
        }
    }

    public void onPause() {
        if (feedProvider != null) {
            feedProvider.onPause();
        }
    }

    public void onDestory() {
        if (feedProvider != null) {
            feedProvider.onDestory();
        }
    }

    public boolean canShowNative(Context context) {
        if (feedProvider != null) {
            return feedProvider.canShowNative(context);
        }
        return false;
    }

    public void StarActPause() {
        if (feedProvider != null) {
            feedProvider.StarActPause();
        }
    }

    public void StarActResume() {
        if (feedProvider != null) {
            feedProvider.StarActResume();
        }
    }

    public void onConfigurationChanged(Context context, Configuration configuration) {
        if (feedProvider != null) {
            feedProvider.onConfigurationChanged(context, configuration);
        }
    }

    public void adsGameAdStatusCallBack(String type_name, String ad_name, String status_key) {
        if (feedProvider != null) {
            feedProvider.adsGameAdStatusCallBack(type_name, ad_name, status_key);
        }
    }

    /**
     * Returns 0 without a provider; getDrawVideoButtonStatus and getRemoveVideoAds use the same 0
     * fallback.
     */
    public int getRemoveAdsState() {
        if (feedProvider != null) {
            return feedProvider.getRemoveAdsState();
        }
        return 0;
    }

    public void showMiniGame() {
        if (feedProvider != null) {
            feedProvider.showMiniGame();
        }
    }

    //Drawvideos
    public int getDrawVideoButtonStatus() {
        if (feedProvider != null) {
            return feedProvider.getDrawVideoButtonStatus();
        }
        return 0;
    }

    public void showDrawVideo() {
        if (feedProvider != null) {
            feedProvider.showDrawVideo();
        }
    }

    //offerwall
    public boolean isSupportOfferWallAds() {
        if (feedProvider != null) {
            return feedProvider.isSupportOfferWallAds();
        }
        return false;
    }

    public boolean offWallAdsIsReady(String placementId) {
        if (feedProvider != null) {
            return feedProvider.offWallAdsIsReady(placementId);
        }
        return false;
    }

    public void requestOfferWallAds(String placementId) {
        if (feedProvider != null) {
            feedProvider.requestOfferWallAds(placementId);
        }
    }

    public void trackOfferWallAds(String placementId, int offStatus) {
        if (feedProvider != null) {
            feedProvider.trackOfferWallAds(placementId, offStatus);
        }
    }

    public void showOfferWallAdsPage(String placementId) {
        if (feedProvider != null) {
            feedProvider.showOfferWallAdsPage(placementId);
        }
    }

    public void setRemoveVideoAds() {
        if (feedProvider != null) {
            feedProvider.setRemoveVideoAds();
        }
    }

    public void setRemoveAds() {
        if (feedProvider != null) {
            feedProvider.setRemoveAds();
        }
    }

    public int getRemoveVideoAds() {
        if (feedProvider != null) {
            return feedProvider.getRemoveVideoAds();
        }
        return 0;
    }

    public void setRestoreVideoAds() {
        if (feedProvider != null) {
            feedProvider.setRestoreVideoAds();
        }
    }

    public void setRestoreAds() {
        if (feedProvider != null) {
            feedProvider.setRestoreAds();
        }
    }

    public void setBannerDstY(int dstY) {
        if (feedProvider != null) {
            feedProvider.setBannerDstY(dstY);
        }
    }

    public void showBanner(int position, boolean showTop) {
        if (feedProvider != null) {
            feedProvider.showBanner(position, showTop);
        }
    }

    public void hideBanner() {
        if (feedProvider != null) {
            feedProvider.hideBanner();
        }
    }


    /**
     * The provider's value wins when present; otherwise 50 dp is converted to pixels against the
     * main activity, or 0 if there is no main activity yet.
     */
    public int getBannerHeight() {
        if (feedProvider != null) {
            return feedProvider.getBannerHeight();
        }
        if (UserAppHelper.getInstance().getMainAct() == null) {
            return 0;
        }
        return CommonUtil.dip2px(UserAppHelper.getInstance().getMainAct(), 50);
    }

    /**
     * Returns banner height as a fraction of screen height; the main activity is checked first so
     * the screen and notch lookups below always have one, giving 0 otherwise.
     */
    public float getBannerSizeScale(int position) {
        if (UserAppHelper.getInstance().getMainAct() == null) {
            return 0;
        }
        // Goes through getBannerHeight, so this is the provider's height or the 50 dp fallback.
        int bannerHeight = getBannerHeight();
        int screenHeight = CommonUtil.getScreenHeight(UserAppHelper.getInstance().getMainAct());
        // position 2 also counts the notch height
        if (position == 2) {
            bannerHeight += NotchInScreen.getInstance(UserAppHelper.getInstance().getMainAct()).getNotchHeight();
        }
        // Both sides are cast to float so the division is not integer division, which would give 0
        // for any banner shorter than the screen; e.g. 150 / 1920 = 0.078125, and with position 2
        // and an 80 px notch, 230 / 1920 ≈ 0.1198.
        float scale = (float) bannerHeight / (float) screenHeight;
        return scale;
    }

    /**
     * Always false; it never consults the provider.
     */
    public boolean isAdAZTestStatic() {
        return false;
    }

    /**
     * Arguments go to the provider unchanged; false when there is none.
     */
    public boolean playVideoStatic(boolean needCallBack, String x) {
        if (feedProvider != null) {
            return feedProvider.playVideoStatic(needCallBack, x);
        }
        return false;
    }

    public boolean isShowGameAdsBtn() {
        if (feedProvider != null) {
            return feedProvider.isShowGameAdsBtn();
        }
        return false;
    }

    public void requestVideoAds() {
        if (feedProvider != null) {
            feedProvider.requestVideoAds();
        }
    }

    /**
     * Forwards activity results unchanged so the provider can handle results for screens it
     * started.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (feedProvider != null) {
            feedProvider.onActivityResult(requestCode, resultCode, data);
        }
    }
}
