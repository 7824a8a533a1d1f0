/*
 * Gives the Router the Ali module's classes; this module has no native adapter.
 */
package com.jh.adapters;

/**
 * Router entry of the Ali (NGA SDK, platform 317) module: its app initialiser and adapters.
 */
public class AliAdapterLoader extends DAUAdapterLoader {
    public AliAdapterLoader() {
        // The null native slot makes getNativeAdapter return null rather than a list.
        super(AliApp.class, AliSplashAdapter.class, AliInterstitialAdapter.class, AliVideoAdapter.class,
                AliBannerAdapter.class, null);
    }
}
