package com.jh.adapters;

import com.renralin.core.AdsAdapterLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Router entry of the house-ad ("api") module: its app initialiser and adapters (ADPLAT_ID 0,
 * picked for the platforms AdvApiAdapterConfig knows).
 */
public class AdvApiAdapterLoader implements AdsAdapterLoader {
    private static List<Class<?>> of(Class<?> cls) {
        List<Class<?>> list = new ArrayList<Class<?>>();
        list.add(cls);
        return list;
    }

    @Override
    public Class<?> getApp() {
        return AdvApiApp.class;
    }

    @Override
    public List<Class<?>> getSplashAdapter() {
        return of(AdvApiSplashAdapter.class);
    }

    @Override
    public List<Class<?>> getIntersAdapter() {
        return of(AdvApiInterstitialAdapter.class);
    }

    @Override
    public List<Class<?>> getVideoAdapter() {
        return of(AdvApiVideoAdapter.class);
    }

    @Override
    public List<Class<?>> getBannerAdapter() {
        return of(AdvApiBannerAdapter.class);
    }

    @Override
    public List<Class<?>> getNativeAdapter() {
        return of(AdvApiNativeAdapter.class);
    }
}
