/*
 * Router contract for native feed ads drawn over the game: init with the host Activity and a
 * FrameLayout, then create, load, show, place, hide and remove ad widgets. Widgets are addressed
 * by integer ids, while the Static methods are addressed by pairs of ad type and slot id. Several
 * calls have New variants that add a frame id or return a status.
 */
package com.common.route.feednative;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fendarel.service.IProvider;

/**
 * Contract for the native feed-ad widget module of the game (widgets, icon/streamer ads, game-over
 * big ads), reached through the router.
 */
public interface FeedNativeProvider extends IProvider {
    int createFeedWidget();

    void init(Activity activity, FrameLayout lsyout);

    boolean loadFeedNative(int viewTag, int nAdsType, int nAdsBit2Id);

    int showFeedStatic(int nAdsType, int nAdsBit2Id, int[] itemRect, int[] frameRect, int[] textRect,
                       int[] titleColor, int[] backgroundColor, int[] buttonTextColor);

    void showFeedNative(int viewTag, int nAdsType, int nAdsBit2Id);

    void setFeedVisible(int adsID, boolean bVisible);

    void removeNativeWidget(int adsID);

    /**
     * Position and size are given as left, top, width and height, not as right and bottom edges.
     */
    void setFeedWidgetRect(int adsID, int left, int top, int width, int height);

    void removeAdsStatic(int nAdsType, int nAdsBit2Id, ViewGroup adsLayout);

    int canLoadAdsDataStatic(int nAdsType, int nAdsBit2Id);

    void removeFeedWidgetStatic(int nAdsBit2Id);

    void setFeedVisibleStatic(int adsWidgetID, boolean visible);

    void initGameOverBigAdsStatic();

    void requestGameOverBigAdsStatic();

    int loadAndShowNewIconAndStreamerAdsStatic(String viewDialogLayoutId, int nAdsType, int nAdsBit2Id,
                                               int left, int top, int layoutFlag);

    void removeNewIconAndStreamerAdsStatic(String viewDialogLayoutId, int nAdsBit2Id);

    void setBigFeedViewColor(int adsID, String name, int red, int green, int blue);

    void initVideoAds(Context ctx);

    void initFeedAdsStatic(int nAdsType, int nAdsBit2Id);

    /**
     * The two flags choose separately whether icon ads and picture ads take part in the game-over
     * big ads.
     */
    void initGameOverBigAds(Context ctx, boolean showIconAds, boolean showPictureAds);

    int getFeedStatusStatic(int nAdsType, int nAdsBit2Id);

    void setFeedWidgetRectNew(int adsID, String frameID, int left, int top, int width, int height);

    int loadFeedNativeNew(int viewTag, int nAdsType, int nAdsBit2Id);
}
