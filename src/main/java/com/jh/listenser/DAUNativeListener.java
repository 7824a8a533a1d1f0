/*
 * Only load outcomes reach the manager; clicks and shows stay between adapter and controller in
 * DAUNativeCoreListener.
 */
package com.jh.listenser;

import com.jh.adapters.DAUNativeAdsInfo;

import java.util.List;

/**
 * What a native controller tells the ads manager: the feed ads of one request, or why there are none.
 */
public interface DAUNativeListener {
    void onReceiveNativeAdFailed(String error);

    void onReceiveNativeAdSuccess(List<DAUNativeAdsInfo> infos);
}
