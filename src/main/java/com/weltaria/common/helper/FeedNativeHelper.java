/*
 * Wraps the FeedNativeProvider from DBTRouter in a lazily created singleton, so callers reach
 * feed, video, game-over and icon/streamer ad calls through one object. The provider is looked up
 * once, when getInstance first builds the instance, and kept in a static field. Every method
 * checks that field and forwards its arguments unchanged. When no provider was found, calls do
 * nothing, and those with results return 0 or false.
 */
package com.weltaria.common.helper;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lorlatra.annotation.router.DBTRouter;
import com.weltaria.route.feednative.FeedNativeProvider;

public class FeedNativeHelper {

    /**
     * volatile so that the double-checked lock in getInstance cannot hand another thread a partly
     * built instance.
     */
    private static volatile FeedNativeHelper mInstance = null;
    private static FeedNativeProvider feedProvider = null;

    /**
     * Checks once without the lock and again inside it, so two threads racing on first use still
     * build only one instance.
     */
    public static FeedNativeHelper getInstance() {
        if (mInstance == null) {
            synchronized (FeedNativeHelper.class) {
                if (mInstance == null) {
                    mInstance = new FeedNativeHelper();
                }
            }
        }
        return mInstance;
    }

    /**
     * Private, so getInstance is the only way in. The lookup runs only here, once, and its result,
     * null included, is what every method later checks.
     */
    private FeedNativeHelper() {
        feedProvider = DBTRouter.getInstance().getSingleProvider(FeedNativeProvider.class);
    }


    public void init(Activity context,FrameLayout container) {
        if (feedProvider != null) {
            feedProvider.init(context,container);
        }
    }

    public void initVideoAds(Context ctx) {
        if (feedProvider != null) {
            feedProvider.initVideoAds(ctx);
        }
    }

    public void initGameOverBigAds(final Context context, boolean isBigGDTMode, boolean isCancelBigMode){
        if (feedProvider != null) {
            feedProvider.initGameOverBigAds(context, isBigGDTMode, isCancelBigMode);
        }
    }

    public void setBigFeedViewColor(int adsID, String scaleType, int backgroundColor, int color, int dpHeight){
        if (feedProvider != null) {
            feedProvider.setBigFeedViewColor(adsID, scaleType, backgroundColor, color, dpHeight);
        }
    }

    /**
     * Returns the provider's value, or 0 when there is no provider.
     */
    public int createFeedWidget(){
        if (feedProvider != null) {
            return feedProvider.createFeedWidget();
        }
        return 0;
    }

    public int getFeedStatusStatic(int widgetId, int type){
        if (feedProvider != null) {
            return feedProvider.getFeedStatusStatic(widgetId, type);
        }
        return 0;
    }

    public void removeFeedWidgetStatic(int widgetId){
        if (feedProvider != null) {
            feedProvider.removeFeedWidgetStatic(widgetId);
        }
    }

    public void setFeedWidgetRect(int widgetId, int transX, int transY, int widthDp, int heightPx){
        if (feedProvider != null) {
            feedProvider.setFeedWidgetRect(widgetId, transX, transY, widthDp, heightPx);
        }
    }

    public void setFeedVisibleStatic(int widgetId, boolean isVisible){
        if (feedProvider != null) {
            feedProvider.setFeedVisibleStatic(widgetId, isVisible);
        }
    }


    /**
     * All eight arguments, including the six int arrays, go to the provider as they are. Returns 0
     * without a provider.
     */
    public int showFeedStatic(int widgetId, int type, int[] localPt, int[] deviationPt,
                       int[] deviationSize, int[] reserveSize, int[] sizeLocalPt, int[] offsetPt) {
        if (feedProvider != null) {
            return feedProvider.showFeedStatic(widgetId, type, localPt, deviationPt,
                    deviationSize, reserveSize, sizeLocalPt, offsetPt);
        }
        return 0;
    }

    /**
     * Calls the provider's initFeedAdsStatic, which has a different name but takes the same
     * arguments.
     */
    public void initFeedNativeStatic(int widgetId,int dis90){
        if (feedProvider != null) {
            feedProvider.initFeedAdsStatic(widgetId,dis90);
        }
    }

    public void initGameOverBigFeedStatic(){
        if (feedProvider != null) {
            feedProvider.initGameOverBigAdsStatic();
        }
    }

    public void requestGameOverBigFeedStatic(){
        if (feedProvider != null) {
            feedProvider.requestGameOverBigAdsStatic();
        }
    }

    /**
     * ret starts at 0 and is overwritten only when a provider exists.
     */
    public int canLoadFeedDataStatic(int widgetId, int feedType){
        int ret = 0;
        if (feedProvider != null) {
            ret = feedProvider.canLoadAdsDataStatic(widgetId,feedType);
        }
        return ret;
    }

    /**
     * Passes parent along to the provider's removeAdsStatic.
     */
    public void removeFeedStatic(int widgetId, int feedType, ViewGroup parent){
        if (feedProvider != null) {
            feedProvider.removeAdsStatic(widgetId, feedType, parent);
        }
    }

    /**
     * Returns false without a provider.
     */
    public boolean loadFeedNative(int widgetId, int feedType, int dis90){
        boolean  ret = false;
        if (feedProvider != null) {
            ret = feedProvider.loadFeedNative(widgetId, feedType,dis90);
        }
        return ret;
    }

    public void showFeedNative(int widgetId, int feedType, int dis90){
        if (feedProvider != null) {
            feedProvider.showFeedNative(widgetId, feedType, dis90);
        }
    }

    public void removeNativeWidget(int id){
        if (feedProvider != null) {
            feedProvider.removeNativeWidget(id);
        }
    }

    public void setFeedVisible(int widgetId, boolean visible){
        if (feedProvider != null) {
            feedProvider.setFeedVisible(widgetId, visible);
        }
    }

    /**
     * Works like loadFeedNative, but the result is an int, which is 0 without a provider.
     */
    public int loadFeedNativeNew(int widgetId, int feedType, int dis90){
        int ret = 0;
        if (feedProvider != null) {
            ret = feedProvider.loadFeedNativeNew(widgetId,feedType,dis90);
        }
        return ret;
    }


    public void setFeedWidgetRectNew(int hashCode, String scaleType, int x, int y, int w, int h) {
        if (feedProvider != null) {
            feedProvider.setFeedWidgetRectNew(hashCode,scaleType, x,y,w,h);
        }
    }

    /**
     * Returns 0 without a provider, otherwise the provider's result for these six arguments.
     */
    public int loadAndShowNewIconAndStreamerAdsStatic(String adName,int adType,int value, int x1, int y1, int x2){
        int ret = 0;
        if (feedProvider != null) {
            ret = feedProvider.loadAndShowNewIconAndStreamerAdsStatic(adName,adType,value, x1, y1, x2);
        }
        return ret;
    }

    public void removeNewIconAndStreamerAdsStatic(String adName, int adType){
        if (feedProvider != null) {
            feedProvider.removeNewIconAndStreamerAdsStatic(adName, adType);
        }
    }

}
