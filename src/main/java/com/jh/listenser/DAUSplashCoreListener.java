/*
 * Each callback names the adapter that sent it, so the controller can match events to the platform
 * it asked.
 */
package com.jh.listenser;

import com.jh.adapters.DAUSplashAdapter;

/**
 * What a splash adapter tells its controller.
 */
public interface DAUSplashCoreListener {
    void onClickAd(DAUSplashAdapter adapter);

    void onCloseAd(DAUSplashAdapter adapter);

    void onReceiveAdFailed(DAUSplashAdapter adapter, String error);

    void onReceiveAdSuccess(DAUSplashAdapter adapter);

    void onShowAd(DAUSplashAdapter adapter);
}
