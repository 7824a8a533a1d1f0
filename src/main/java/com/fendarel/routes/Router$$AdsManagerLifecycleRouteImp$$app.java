/*
 * Implements AdsManagerLifecycleRoute with every method body empty. Pause, resume, the ad request
 * and each initialization hook take their Context or Application and return without any effect.
 */
package com.fendarel.routes;

import android.app.Application;
import android.content.Context;

import com.renralin.core.AdsManagerLifecycleRoute;

/**
 * Router$$Logger$$app passes an instance of this class to loadLoggerProvider.
 */
class Router$$AdsManagerLifecycleRouteImp$$app implements AdsManagerLifecycleRoute {
  @Override
  public void onPause(Context context) {
  }

  @Override
  public void onResume(Context context) {
  }

  @Override
  public void startRquestAds(Context context) {
  }

  @Override
  public void initAdsInApplicationStart(Application application) {
  }

  @Override
  public void initAdsInApplication(Application application) {
  }

  @Override
  public void initAdsInMainAct(Context context) {
  }

  @Override
  public void initAdsInAllProcess(Application application) {
  }
}
