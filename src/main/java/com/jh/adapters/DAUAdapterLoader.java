/*
 * Holds six class references fixed at construction and hands each out in the shape
 * AdsAdapterLoader asks for. The app class is returned as is. Each adapter class is wrapped in a
 * one-element list, or given as null when the module lacks that ad type.
 */
package com.jh.adapters;

import com.renralin.core.AdsAdapterLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Router entry of one ad platform's module: its app initialiser and one adapter class per ad type
 * (null where the module has none).
 */
public abstract class DAUAdapterLoader implements AdsAdapterLoader {
    private final Class<?> app;
    private final Class<?> splash;
    private final Class<?> inters;
    private final Class<?> video;
    private final Class<?> banner;
    private final Class<?> nativeAd;

    /**
     * Argument order is app, splash, interstitial, video, banner, native; any of them may be null.
     */
    protected DAUAdapterLoader(Class<?> app, Class<?> splash, Class<?> inters, Class<?> video, Class<?> banner,
                               Class<?> nativeAd) {
        this.app = app;
        this.splash = splash;
        this.inters = inters;
        this.video = video;
        this.banner = banner;
        this.nativeAd = nativeAd;
    }

    /**
     * Builds a new one-element list on every call, so callers may change it. A missing class gives
     * null, not an empty list, so callers must check for null.
     */
    private static List<Class<?>> of(Class<?> cls) {
        if (cls == null) {
            return null;
        }
        List<Class<?>> list = new ArrayList<Class<?>>();
        list.add(cls);
        return list;
    }

    @Override
    public Class<?> getApp() {
        return app;
    }

    @Override
    public List<Class<?>> getSplashAdapter() {
        return of(splash);
    }

    @Override
    public List<Class<?>> getIntersAdapter() {
        return of(inters);
    }

    @Override
    public List<Class<?>> getVideoAdapter() {
        return of(video);
    }

    @Override
    public List<Class<?>> getBannerAdapter() {
        return of(banner);
    }

    @Override
    public List<Class<?>> getNativeAdapter() {
        return of(nativeAd);
    }
}
