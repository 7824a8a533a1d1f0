/*
 * Static pass-throughs to the FeedNativeHelper singleton, handing on the ad type, the id and the
 * layout unchanged.
 */
package com.common.game.feed;

import android.view.ViewGroup;

import com.common.common.helper.FeedNativeHelper;

/** Static slot queries of the feed module, through its helper. */
public class FeedAdsGameHelper {
    public static int canLoadAdsDataStatic(int nAdsType, int nAdsBit2Id) {
        // Returns the helper's answer as it is; nothing is checked here.
        return FeedNativeHelper.getInstance().canLoadFeedDataStatic(nAdsType, nAdsBit2Id);
    }

    public static void removeAdsStatic(int nAdsType, int nAdsBit2Id, ViewGroup adsLayout) {
        FeedNativeHelper.getInstance().removeFeedStatic(nAdsType, nAdsBit2Id, adsLayout);
    }
}
