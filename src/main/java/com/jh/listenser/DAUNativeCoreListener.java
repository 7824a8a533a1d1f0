/*
 * Each callback passes the reporting adapter; a success also carries the list of loaded feed ads,
 * the same list type that DAUNativeListener's success takes.
 */
package com.jh.listenser;

import com.jh.adapters.DAUNativeAdapter;
import com.jh.adapters.DAUNativeAdsInfo;

import java.util.List;

/**
 * What a native adapter tells its controller.
 */
public interface DAUNativeCoreListener {
    void onClickNativeAd(DAUNativeAdapter adapter);

    void onReceiveNativeAdFailed(DAUNativeAdapter adapter, String error);

    void onReceiveNativeAdSuccess(DAUNativeAdapter adapter, List<DAUNativeAdsInfo> infos);

    void onShowNativeAd(DAUNativeAdapter adapter);
}
