/*
 * The video events without the adapter argument; onVideoRewarded still carries the reward string.
 */
package com.jh.listenser;

/**
 * What a rewarded video controller tells the ads manager.
 */
public interface DAUVideoListener {
    void onVideoAdLoaded();

    void onVideoAdFailedToLoad(String error);

    void onVideoAdClick();

    void onVideoAdClosed();

    void onVideoCompleted();

    void onVideoRewarded(String reward);

    void onVideoStarted();
}
