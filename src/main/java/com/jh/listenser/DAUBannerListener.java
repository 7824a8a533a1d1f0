/*
 * Banner events without the adapter argument, so the manager never sees platforms.
 */
package com.jh.listenser;

/**
 * What a banner controller tells the ads manager.
 */
public interface DAUBannerListener {
    void onReceiveAdFailed(String error);

    void onClickAd();

    void onCloseAd();

    void onReceiveAdSuccess();

    void onShowAd();
}
