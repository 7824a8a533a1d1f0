/*
 * Failure-only callback naming the asset pack and giving an integer failure code.
 */
package com.common.route.other;

/**
 * Callback for a Google Play asset-pack download; the helper reports failure with code -100 when
 * no provider is registered.
 */
public interface GoogleAssetDownloadCallBack {
    void downloadFailCallBack(String assetName, int code);
}
