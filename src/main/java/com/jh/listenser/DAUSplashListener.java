/*
 * Splash events without the adapter, so the manager never sees platforms.
 */
package com.jh.listenser;

/**
 * What a splash controller tells the ads manager.
 */
public interface DAUSplashListener {
    void onReceiveAdFailed(String error);

    void onClickAd();

    void onCloseAd();

    void onReceiveAdSuccess();

    void onShowAd();
}
