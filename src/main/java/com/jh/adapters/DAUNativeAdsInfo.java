/*
 * Wraps one native ad for the game: content fills the map it inherits, and each show, click or
 * remove is handed on to the listener given at construction.
 */
package com.jh.adapters;

import android.view.View;

import com.common.route.ads.info.FeedAdsInfo;

import java.util.HashMap;

/**
 * One feed ad a native adapter filled: its content map (ration_name, company, title, sub_title,
 * icon_view, parent_view, type) for the game's feed widgets, and the adapter's listener that the
 * game's show, click and remove reach through the ads manager.
 */
public class DAUNativeAdsInfo extends FeedAdsInfo {

    /** The adapter's side of one feed ad. */
    public interface DAUNativeAdsInfoListener {
        void onShowNativeAd(View view);

        void onClickNativeAd(View view);

        void onRemoveNativeAd(View view);
    }

    /**
     * Used without a null check, so it must not be null.
     */
    private final DAUNativeAdsInfoListener listener;

    public DAUNativeAdsInfo(DAUNativeAdsInfoListener listener) {
        this.listener = listener;
    }

    /**
     * Adds to the existing content; keys already present take the new values.
     */
    public void setContent(HashMap<String, Object> content) {
        getContent().putAll(content);
    }

    public void onShow(View view) {
        listener.onShowNativeAd(view);
    }

    public void onClick(View view) {
        listener.onClickNativeAd(view);
    }

    public void onRemove(View view) {
        listener.onRemoveNativeAd(view);
    }
}
