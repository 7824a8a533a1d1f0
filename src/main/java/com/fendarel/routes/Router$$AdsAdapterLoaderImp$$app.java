/*
 * Implements AdsAdapterLoader with every method returning null. Callers get no app class and no
 * adapter list for the splash, inters, video, banner or native slots.
 */
package com.fendarel.routes;

import com.renralin.core.AdsAdapterLoader;

import java.util.List;

class Router$$AdsAdapterLoaderImp$$app implements AdsAdapterLoader {
  @Override
  public Class<?> getApp() {
    return null;
  }

  @Override
  public List<Class<?>> getSplashAdapter() {
    return null;
  }

  @Override
  public List<Class<?>> getIntersAdapter() {
    return null;
  }

  @Override
  public List<Class<?>> getVideoAdapter() {
    return null;
  }

  @Override
  public List<Class<?>> getBannerAdapter() {
    return null;
  }

  @Override
  public List<Class<?>> getNativeAdapter() {
    return null;
  }
}
