/*
 * Gives the game one ad interface. Most calls first ask AdsRulesControllerUtils (remove-ads
 * purchase, per-type switches) and then forward to the AdsManager singleton. Lifecycle and init
 * calls also go to whichever AdsManagerLifecycleRoute the Router returns. Feed ads are handled
 * here directly: requestFeedAds numbers each ad it receives and stores it in feedAds, and
 * trackFeedAds later finds it by that number to pass on show, click and remove events. Because
 * that map belongs to one instance, callers should reach this class through getInstance so they
 * share the router's instance.
 */
package com.renralin.core;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;

import com.common.common.utils.StatisticUtils;
import com.common.route.UserGameHelperRoute;
import com.common.route.ads.AdsManagerProvider;
import com.common.route.ads.callback.AdsFeedCallback;
import com.common.route.ads.info.FeedAdsInfo;
import com.fendarel.Router;
import com.jh.adapters.DAUNativeAdsInfo;
import com.jh.config.DAUAdzBaseConfig;
import com.jh.config.DAUNativeConfig;
import com.jh.controllers.DAUNativeController;
import com.jh.listenser.DAUNativeListener;
import com.jh.sdk.DAUAdzManager;
import com.jh.utils.AdsRulesControllerUtils;
import com.jh.utils.DAULogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The ads provider the router registers for AdsManagerProvider: applies the ad rules
 * (AdsRulesControllerUtils: build switches, remove-ads purchase, first days) and hands the rest
 * to AdsManager. Offer wall, draw video, icon ads and mini games are not in this build.
 */
public class AdsManagerImp implements AdsManagerProvider {
    private static final String TAG = "AdsManagerImp";
    /**
     * Built only when the Router holds no AdsManagerImp. It is created lazily under the class
     * lock, so every caller on that path gets the same single object.
     */
    private static AdsManagerImp fallback;
    /** The feed ads handed to the game, by their index, until the game removes them. */
    private final HashMap<Integer, DAUNativeAdsInfo> feedAds = new HashMap<Integer, DAUNativeAdsInfo>();
    /**
     * Last feed index handed out. It is pre-incremented, so the first ad gets 1, never 0, and it
     * is never reset, so indices stay unique for the life of this instance.
     */
    private int feedIndex = 0;

    /** The instance the router holds. */
    public static AdsManagerImp getInstance() {
        // The router's own instance comes first, so the feed ads stored by requestFeedAds are the
        // ones trackFeedAds looks up; a separate fallback would have its own empty map.
        AdsManagerProvider provider = Router.getInstance().getSingleProvider(AdsManagerProvider.class);
        if (provider instanceof AdsManagerImp) {
            return (AdsManagerImp) provider;
        }
        synchronized (AdsManagerImp.class) {
            if (fallback == null) {
                fallback = new AdsManagerImp();
            }
            return fallback;
        }
    }

    public void videoRewardFailed() {
        AdsManager.getInstance().videoRewardFailed();
    }

    /**
     * Looked up again on every call rather than cached, so a provider registered later is still
     * reached.
     */
    private AdsManagerLifecycleRoute lifecycle() {
        return Router.getInstance().getSingleProvider(AdsManagerLifecycleRoute.class);
    }

    @Override
    public void initAdsInAllProcess(Application app) {
        lifecycle().initAdsInAllProcess(app);
    }

    @Override
    public void initAdsAfterColdLaunch(Context context) {
    }

    @Override
    public void startRquestAds(Context context) {
        // AdsManager starts requesting before the lifecycle listener is told, so the listener runs
        // after requests have begun.
        AdsManager.getInstance().startRequestAds(context);
        lifecycle().startRquestAds(context);
    }

    @Override
    public void initAds(Application context) {
        // Widened to the Context overload so both entry points run the same three steps.
        initAds((Context) context);
    }

    @Override
    public void initAds(Context context) {
        AdsRulesControllerUtils.saveInitTime(context);
        AdsManager.getInstance().init(context);
        // The listener always receives the application context, so the cast holds even when an
        // Activity was passed in.
        lifecycle().initAdsInApplication((Application) context.getApplicationContext());
    }

    @Override
    public void initInGameFirstSceneLoadEnd(Context context) {
        lifecycle().initAdsInMainAct(context);
    }

    @Override
    public void setBannerDstY(int dstY) {
    }

    @Override
    public void showBanner(int position, boolean isOff) {
        // The rule is checked on every call, so once it reports no banner nothing is shown. The
        // isOff argument is ignored.
        if (AdsRulesControllerUtils.isNoBanner()) {
            return;
        }
        AdsManager.getInstance().showBanner(position);
    }

    @Override
    public int getBannerHeight() {
        return AdsManager.getInstance().getBannerHeight();
    }

    @Override
    public void hideBanner() {
        AdsManager.getInstance().hideBanner();
    }

    @Override
    public void modeLevel(String name, String level) {
    }

    @Override
    public void onEnterGame(String data) {
    }

    @Override
    public void requestVideoAds() {
        // Both video request methods map to started(); the type argument of requestVideo has no
        // effect.
        AdsManager.getInstance().started();
    }

    @Override
    public boolean isVideoReady() {
        // The rule is checked first, so when video is not allowed the manager is never asked and
        // the result is false whatever is loaded.
        return AdsRulesControllerUtils.isAllowShowVideo() && AdsManager.getInstance().isVideoReady();
    }

    @Override
    public boolean isVideoReady(int type) {
        // The type is ignored: every video type shares one readiness answer.
        return isVideoReady();
    }

    @Override
    public void showVideo(int type, String adsType) {
        if (!AdsRulesControllerUtils.isAllowShowVideo()) {
            // When the rules block video, the game's failure callback fires at once with the same
            // type, so the game's video flow still gets an outcome.
            UserGameHelperRoute.getInstance().afterVideoFailed(type);
            return;
        }
        AdsManager.getInstance().showVideo(type);
    }

    @Override
    public void requestVideo(int type) {
        AdsManager.getInstance().started();
    }

    @Override
    public boolean playVideoStatic(boolean isInterstitial, String videoPlacement) {
        // The interstitial path returns whether one was shown. The video path shows type 0 only
        // after both the rule check and the ready check pass, and otherwise returns false without
        // trying.
        if (isInterstitial) {
            return showInterstitialResult(videoPlacement, "", "");
        }
        if (!isVideoReady()) {
            return false;
        }
        AdsManager.getInstance().showVideo(0);
        return true;
    }

    @Override
    public void onPause() {
        AdsManager.getInstance().onPause();
        // The listener gets null instead of a context here and in onResume, so implementations
        // must not rely on that argument.
        lifecycle().onPause(null);
    }

    @Override
    public void onResume() {
        AdsManager.getInstance().onResume();
        lifecycle().onResume(null);
    }

    @Override
    public void exitInterstitial() {
    }

    @Override
    public boolean isNoInterstitial() {
        return AdsRulesControllerUtils.isNoInterstitial();
    }

    @Override
    public boolean isNoPlayInterstitial() {
        return AdsRulesControllerUtils.isNoPlayInterstitial();
    }

    @Override
    public void closeInterstitial() {
    }

    @Override
    public void onTrimMemory(int level) {
    }

    @Override
    public void onDestory() {
        // Delegates so both destroy callbacks share one path.
        onGameActDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // manager() can return null, and then both the activity result and the destroy call are
        // skipped.
        if (AdsManager.getInstance().manager() != null) {
            AdsManager.getInstance().manager().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onGameActDestroy() {
        if (AdsManager.getInstance().manager() != null) {
            AdsManager.getInstance().manager().onDestroy();
        }
    }

    @Override
    public void setRestoreAds() {
        AdsRulesControllerUtils.setRestoreAds();
    }

    @Override
    public void setRemoveAds() {
        AdsRulesControllerUtils.setRemoveAds();
        // Any banner already on screen is hidden at once. setRestoreAds does not bring it back;
        // the game must call showBanner again.
        AdsManager.getInstance().hideBanner();
    }

    @Override
    public void setRestoreVideoAds() {
        AdsRulesControllerUtils.setRestoreVideoAds();
    }

    @Override
    public void setRemoveVideoAds() {
        AdsRulesControllerUtils.setRemoveVideoAds();
    }

    @Override
    public boolean isOpenRemoveAds() {
        return AdsRulesControllerUtils.isOpenRemoveAds();
    }

    @Override
    public boolean isOpenRemoveVideoAds() {
        return AdsRulesControllerUtils.isOpenRemoveVideoAds();
    }

    @Override
    public int getRemoveAdsState() {
        return AdsRulesControllerUtils.getRemoveAdsState();
    }

    @Override
    public int getRemoveVideoAds() {
        return AdsRulesControllerUtils.getRemoveVideoAdsState();
    }

    @Override
    public void requestFeedAds(Context context, final String region, int adCount, final AdsFeedCallback adsFeedCallback) {
        // The config is looked up for the given region; only a DAUNativeConfig can serve feed ads.
        DAUAdzBaseConfig config = DAUAdzManager.getInstance().getConfig(region);
        if (!canShowNative(context) || !(config instanceof DAUNativeConfig)) {
            // Code -1 marks a refusal before any request is made (ads removed, no native zone
            // anywhere, or a region that is not native). Failures reported by the controller come
            // back with 0.
            adsFeedCallback.onRequestFeedAdFail("没有信息流", -1);
            return;
        }
        // The controller is not kept; its listener closes over this instance's map and counter.
        new DAUNativeController((DAUNativeConfig) config, context, new DAUNativeListener() {
            @Override
            public void onReceiveNativeAdFailed(String error) {
                adsFeedCallback.onRequestFeedAdFail(error, 0);
            }

            @Override
            public void onReceiveNativeAdSuccess(List<DAUNativeAdsInfo> infos) {
                List<FeedAdsInfo> list = new ArrayList<FeedAdsInfo>();
                for (DAUNativeAdsInfo info : infos) {
                    // Each ad gets the next index and is stored for trackFeedAds. For example,
                    // with feedIndex at 2, a batch of two ads gets 3 and 4, and feedIndex ends at
                    // 4.
                    info.index = ++feedIndex;
                    feedAds.put(info.index, info);
                    // Each ad is handed on as a FeedAdsInfo, and its index is the feedId the game
                    // later passes to trackFeedAds.
                    list.add(info);
                }
                adsFeedCallback.onRequestFeedAdSuccess(region, list);
            }
        }).requestAds(adCount);
    }

    @Override
    public void showDrawVideo() {
    }

    @Override
    public void willInitSplash(Context context) {
        // The no-splash rule is passed along, and AdsManager gets the splash call either way.
        AdsManager.getInstance().willInitSplash(context, AdsRulesControllerUtils.isNoSplash());
    }

    @Override
    public void onDestroySplash(Context context) {
        AdsManager.getInstance().removeSplash();
    }

    @Override
    public boolean isShowGameAdsBtn() {
        return AdsRulesControllerUtils.isShowGameAdsBtn();
    }

    @Override
    public void requestOfferWallAds(String pid) {
    }

    @Override
    public boolean offWallAdsIsReady(String pid) {
        return false;
    }

    @Override
    public void showOfferWallAdsPage(String pid) {
    }

    @Override
    public void trackOfferWallAds(String pid, int type) {
    }

    @Override
    public void trackVideo(int adsType, String pid) {
        // Only sends a statistics event with the ad type and placement id; no ad state changes.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("ads_type", adsType);
        map.put("pid", pid);
        StatisticUtils.onNewEvent("ads_video_track", map);
    }

    @Override
    public int getDrawVideoButtonStatus() {
        return 0;
    }

    @Override
    public boolean isAllowShowVideo() {
        return AdsRulesControllerUtils.isAllowShowVideo();
    }

    @Override
    public void adsGameAdStatusCallBack(String pos, String status, String redType) {
        DAULogger.LogDByDebug(TAG + " game ad status " + pos + " " + status + " " + redType);
    }

    @Override
    public void onConfigurationChanged(Context context, Configuration newConfig) {
    }

    @Override
    public boolean isShowVideo() {
        return isAllowShowVideo();
    }

    @Override
    public void showInterstitial(String ads_placement, String path, String from) {
        // The from argument is dropped, path goes into the third slot, and the returned flag is
        // discarded.
        showInterstitialResult(ads_placement, "", path);
    }

    @Override
    public boolean isSupportOfferWallAds() {
        return false;
    }

    @Override
    public void showIconAds() {
    }

    @Override
    public void onNewEvent(String event) {
    }

    @Override
    public boolean interstitialIsShow() {
        return AdsManager.getInstance().interstitialIsShow();
    }

    @Override
    public void willShowInterstitial() {
    }

    /** Shows the interstitial unless the rules forbid it or none is loaded. */
    @Override
    public boolean showInterstitialResult(String ads_placement, String ads_open, String path) {
        // Same rule check as interstitialIsReady, so readiness and showing agree on when
        // interstitials are blocked.
        if (AdsRulesControllerUtils.isNoInterstitial()) {
            return false;
        }
        return AdsManager.getInstance().showInterstitial();
    }

    @Override
    public boolean interstitialIsReady(String ads_placement, String ads_open) {
        return !AdsRulesControllerUtils.isNoInterstitial() && AdsManager.getInstance().isInterstitialReady();
    }

    @Override
    public void StarActPause() {
        // Pause and resume from the start screen go to the splash, separately from the general
        // onPause and onResume.
        AdsManager.getInstance().pauseSplash();
    }

    @Override
    public void StarActResume() {
        AdsManager.getInstance().resumeSplash();
    }

    @Override
    public void showMiniGame() {
    }

    /** Feed ads show unless ads were removed, when the config has a native zone. */
    @Override
    public boolean canShowNative(Context context) {
        // The remove-ads rule wins over the config, and a null config map also means no.
        if (AdsRulesControllerUtils.isOpenRemoveAds() || DAUAdzManager.getInstance().adzConfigs == null) {
            return false;
        }
        // True as soon as any zone of any region is native; requestFeedAds still checks the
        // requested region on its own.
        for (DAUAdzBaseConfig config : DAUAdzManager.getInstance().adzConfigs.values()) {
            if (config instanceof DAUNativeConfig) {
                return true;
            }
        }
        return false;
    }

    /** The game showed, clicked or removed a feed ad: its adapter hears of it. */
    @Override
    public void trackFeedAds(FeedAdsInfo.TrackType type, int feedId, View feedView) {
        // Unknown ids, including ones already removed, are ignored.
        DAUNativeAdsInfo info = feedAds.get(feedId);
        if (info == null) {
            return;
        }
        if (type == FeedAdsInfo.TrackType.TRACK_SHOW) {
            info.onShow(feedView);
        } else if (type == FeedAdsInfo.TrackType.TRACK_CLICK) {
            info.onClick(feedView);
        } else {
            // Any type other than show or click counts as removal. The entry is dropped before the
            // adapter is told, so later events for that id are ignored.
            feedAds.remove(feedId);
            info.onRemove(feedView);
        }
    }
}
