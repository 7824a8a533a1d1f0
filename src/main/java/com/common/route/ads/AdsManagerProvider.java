/*
 * Declares the advertising contract as an IProvider subtype, covering banner, video, interstitial,
 * feed, offer-wall and draw-video ads. Setup has several entry points: one for all processes
 * taking an Application, one after a cold launch, the initAds pair, and one at the first game
 * scene. Host events such as pause, resume, trim memory, configuration change and activity result
 * are forwarded through matching hooks. Several getters report whether ad removal or video-ad
 * removal is on.
 */
package com.common.route.ads;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;

import com.common.route.ads.callback.AdsFeedCallback;
import com.common.route.ads.info.FeedAdsInfo;
import com.fendarel.service.IProvider;

public interface AdsManagerProvider extends IProvider {

    void initAdsInAllProcess(Application app);

    void initAdsAfterColdLaunch(Context context);

    void startRquestAds(Context context);

    void initAds(Application context);
    /**
     * Java chooses an overload by static type, so a reference declared as Context selects this
     * version even when it holds an Application.
     */
    void initAds(Context context);
    void initInGameFirstSceneLoadEnd(Context context);


    void setBannerDstY(int dstY);

    void showBanner( int position, boolean isOff);

    int getBannerHeight();
    void hideBanner();

    void modeLevel(String name, String level);
    void onEnterGame(String data);
    void requestVideoAds();
    boolean isVideoReady();
    /**
     * This overload narrows the readiness check to one int type, the same kind of argument that
     * showVideo and requestVideo take.
     */
    boolean isVideoReady(int type);
    void showVideo(int type, String adsType);
    void requestVideo(int type);
    boolean playVideoStatic(boolean isInterstitial,String videoPlacement);
    void onPause();
    void onResume();

    void exitInterstitial();
    boolean isNoInterstitial();
    boolean isNoPlayInterstitial();
    void closeInterstitial();

    void onTrimMemory(int level);

    void onDestory();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onGameActDestroy();
    void setRestoreAds();
    void setRemoveAds();
    void setRestoreVideoAds();
    void setRemoveVideoAds();
    boolean isOpenRemoveAds();
    boolean isOpenRemoveVideoAds();
    int  getRemoveAdsState();
    int  getRemoveVideoAds();
    /**
     * Feed results come back through AdsFeedCallback rather than a return value, and adCount gives
     * how many ads are asked for.
     */
    void requestFeedAds(Context context, String region, int adCount, AdsFeedCallback adsFeedCallback);
    void showDrawVideo();
    void willInitSplash(Context context);
    void onDestroySplash(Context context);
    boolean isShowGameAdsBtn();

    void requestOfferWallAds(String pid);
    boolean offWallAdsIsReady(String pid);
    void showOfferWallAdsPage(String pid);
    void trackOfferWallAds(String pid, int type);

    void trackVideo(int adsType,String pid);

    int getDrawVideoButtonStatus();
    boolean isAllowShowVideo();
    void adsGameAdStatusCallBack(String pos,String status,String redType);
    void onConfigurationChanged(Context context, Configuration newConfig);
    boolean isShowVideo();
    void showInterstitial(String ads_placement,String path,String from);
    boolean isSupportOfferWallAds();
    void showIconAds();

    void onNewEvent(String event);

    boolean interstitialIsShow();
    void willShowInterstitial();
    boolean showInterstitialResult(String ads_placement,String ads_open,String path);

    boolean interstitialIsReady(String ads_placement,String ads_open);

    void StarActPause();
    void StarActResume();

    void showMiniGame();

    boolean canShowNative(Context context);


    void trackFeedAds(FeedAdsInfo.TrackType type, int feedId, View feedView);
}
