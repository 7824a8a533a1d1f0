/*
 * Router contract keyed by asset-pack name: total and downloaded sizes as longs, the local path,
 * and a download that reports through a callback.
 */
package com.common.route.other;

import com.fendarel.service.IProvider;

/**
 * Contract for the Google Play Asset Delivery module, reached through the router.
 */
public interface GoogleAssetDeliveryProvider extends IProvider {
    long getGoogleAssetTotalSize(String name);

    long getGoogleAssetDownloadSize(String name);

    String getGoogleAssetPath(String name);

    void downloadGoogleAsset(String assetName, GoogleAssetDownloadCallBack callBack);
}
