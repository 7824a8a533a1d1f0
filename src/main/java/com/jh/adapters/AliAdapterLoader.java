package com.jh.adapters;

import com.renralin.core.AdsAdapterLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Router entry of the Ali (NGA SDK, platform 317) module: its app initialiser and adapters.
 */
public class AliAdapterLoader implements AdsAdapterLoader {
    private static List<Class<?>> of(Class<?> cls) {
        List<Class<?>> list = new ArrayList<Class<?>>();
        list.add(cls);
        return list;
    }

    @Override
    public Class<?> getApp() {
        return AliApp.class;
    }

    @Override
    public List<Class<?>> getSplashAdapter() {
        return of(AliSplashAdapter.class);
    }

    @Override
    public List<Class<?>> getIntersAdapter() {
        return of(AliInterstitialAdapter.class);
    }

    @Override
    public List<Class<?>> getVideoAdapter() {
        return of(AliVideoAdapter.class);
    }

    @Override
    public List<Class<?>> getBannerAdapter() {
        return of(AliBannerAdapter.class);
    }

    @Override
    public List<Class<?>> getNativeAdapter() {
        return null;
    }
}
