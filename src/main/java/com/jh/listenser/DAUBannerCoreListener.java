/*
 * Each callback passes the adapter itself, so the controller can tell which platform acted;
 * onReceiveAdFailDeadLineTimeOut is a failure kind only this listener has.
 */
package com.jh.listenser;

import com.jh.adapters.DAUBannerAdapter;

/**
 * What a banner adapter tells its controller.
 */
public interface DAUBannerCoreListener {
    void onClickAd(DAUBannerAdapter adapter);

    void onCloseAd(DAUBannerAdapter adapter);

    void onReceiveAdFailDeadLineTimeOut(DAUBannerAdapter adapter);

    void onReceiveAdFailed(DAUBannerAdapter adapter, String error);

    void onReceiveAdSuccess(DAUBannerAdapter adapter);

    void onShowAd(DAUBannerAdapter adapter);
}
