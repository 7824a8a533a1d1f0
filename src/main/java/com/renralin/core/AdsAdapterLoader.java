/*
 * The contract each platform module registers with the router. Every getter returns classes, not
 * instances, and the adapter lists are grouped by ad kind: splash, interstitial, video, banner and
 * native.
 */
package com.renralin.core;

import com.fendarel.service.IProvider;

import java.util.List;

/**
 * Router service of one ad platform module: its app initialiser (a DAUAdsApp subclass) and its
 * adapter classes per ad kind. DAUAdzManager gathers them into its adapter registry.
 */
public interface AdsAdapterLoader extends IProvider {
    Class<?> getApp();

    List<Class<?>> getSplashAdapter();

    List<Class<?>> getIntersAdapter();

    List<Class<?>> getVideoAdapter();

    List<Class<?>> getBannerAdapter();

    List<Class<?>> getNativeAdapter();
}
