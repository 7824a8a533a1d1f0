/*
 * Gives the Router the house-ad module's classes, with all six slots filled.
 */
package com.jh.adapters;

/**
 * Router entry of the house-ad ("api") module: its app initialiser and adapters (ADPLAT_ID 0,
 * picked for the platforms AdvApiAdapterConfig knows).
 */
public class AdvApiAdapterLoader extends DAUAdapterLoader {
    public AdvApiAdapterLoader() {
        // Argument order follows DAUAdapterLoader: app, splash, interstitial, video, banner,
        // native.
        super(AdvApiApp.class, AdvApiSplashAdapter.class, AdvApiInterstitialAdapter.class, AdvApiVideoAdapter.class,
                AdvApiBannerAdapter.class, AdvApiNativeAdapter.class);
    }
}
