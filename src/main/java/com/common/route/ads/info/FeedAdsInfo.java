/*
 * Plain holder for one feed ad: a public mutable index and a final map that callers fill in place
 * through getContent.
 */
package com.common.route.ads.info;

import java.util.HashMap;

/**
 * One feed ad returned by the ads module: its index in the slot and its content map; TrackType
 * names the events reported back through trackFeedAds.
 */
public class FeedAdsInfo {
    /** Index of the ad within its slot. */
    public int index;

    /**
     * Final and created with the object, so getContent never returns null. The field itself is
     * handed out, so changes made by any holder are seen by all.
     */
    private final HashMap<String, Object> content = new HashMap<String, Object>();

    public HashMap<String, Object> getContent() {
        return content;
    }

    /** Feed-ad events reported back to the ads module. */
    public enum TrackType {
        TRACK_SHOW,
        TRACK_CLICK,
        TRACK_CLOSE
    }
}
