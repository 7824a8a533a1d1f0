/*
 * Each callback passes the reporting adapter so the controller can match it to the platform it
 * asked; the events mirror DAUInterstitialListener without that argument.
 */
package com.jh.listenser;

import com.jh.adapters.DAUInterstitialAdapter;

/**
 * What a interstitial adapter tells its controller.
 */
public interface DAUInterstitialCoreListener {
    void onClickAd(DAUInterstitialAdapter adapter);

    void onCloseAd(DAUInterstitialAdapter adapter);

    void onReceiveAdFailed(DAUInterstitialAdapter adapter, String error);

    void onReceiveAdSuccess(DAUInterstitialAdapter adapter);

    void onShowAd(DAUInterstitialAdapter adapter);
}
