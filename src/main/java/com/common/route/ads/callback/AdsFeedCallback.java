/*
 * Two-outcome callback: success carries the slot code and its ad list, and failure carries a
 * message and an integer error type.
 */
package com.common.route.ads.callback;

import com.common.route.ads.info.FeedAdsInfo;

import java.util.List;

/**
 * Callback for a feed-ad request made through AdsManagerProvider.requestFeedAds: the ads of the
 * slot, or an error message and type.
 */
public interface AdsFeedCallback {
    void onRequestFeedAdSuccess(String adzCode, List<FeedAdsInfo> adsList);

    void onRequestFeedAdFail(String errorMsg, int type);
}
