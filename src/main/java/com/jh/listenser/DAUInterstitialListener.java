/*
 * The interstitial events with no adapter argument, so platforms stay hidden from the manager.
 */
package com.jh.listenser;

/**
 * What a interstitial controller tells the ads manager.
 */
public interface DAUInterstitialListener {
    void onReceiveAdFailed(String error);

    void onClickAd();

    void onCloseAd();

    void onReceiveAdSuccess();

    void onShowAd();
}
