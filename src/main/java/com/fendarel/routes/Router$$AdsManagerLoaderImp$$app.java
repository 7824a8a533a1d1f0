/*
 * Implements AdsManagerLoader with a null manager and the fixed name "DAUAdsManagerADV".
 */
package com.fendarel.routes;

import com.renralin.core.AdsManagerLoader;
import com.jh.manager.DAUAdsManagerBase;

class Router$$AdsManagerLoaderImp$$app implements AdsManagerLoader {
  @Override
  public DAUAdsManagerBase getAdsManager() {
    return null;
  }

  @Override
  public String getName() {
    return "DAUAdsManagerADV";
  }
}
