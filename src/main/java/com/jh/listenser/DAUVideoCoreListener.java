/*
 * Each callback names the adapter that sent it; besides load, click and close it reports start,
 * completion and the reward, whose text comes as a String.
 */
package com.jh.listenser;

import com.jh.adapters.DAUVideoAdapter;

/**
 * What a rewarded video adapter tells its controller.
 */
public interface DAUVideoCoreListener {
    void onVideoAdClicked(DAUVideoAdapter adapter);

    void onVideoAdClosed(DAUVideoAdapter adapter);

    void onVideoAdFailedToLoad(DAUVideoAdapter adapter, String message);

    void onVideoAdLoaded(DAUVideoAdapter adapter);

    void onVideoCompleted(DAUVideoAdapter adapter);

    void onVideoRewarded(DAUVideoAdapter adapter, String reward);

    void onVideoStarted(DAUVideoAdapter adapter);
}
