/*
 * Passes four interface classes to loadLoggerProvider on the shared Router.getInstance(). Each is
 * paired with a new instance of its matching class in this package.
 */
package com.fendarel.routes;

import com.renralin.core.AdsAdapterLoader;
import com.renralin.core.AdsManagerLifecycleRoute;
import com.renralin.core.AdsManagerLoader;
import com.jh.utils.PlatformVersionInfo;
import com.fendarel.Router;
import com.fendarel.service.IRouterService;

public final class Router$$Logger$$app implements IRouterService {
  @Override
  public void loadInto() {
    // Each call builds a new object, so running loadInto twice passes different instances for the
    // same interface.
    Router.getInstance().loadLoggerProvider(AdsAdapterLoader.class, new Router$$AdsAdapterLoaderImp$$app());
    Router.getInstance().loadLoggerProvider(AdsManagerLifecycleRoute.class, new Router$$AdsManagerLifecycleRouteImp$$app());
    Router.getInstance().loadLoggerProvider(AdsManagerLoader.class, new Router$$AdsManagerLoaderImp$$app());
    Router.getInstance().loadLoggerProvider(PlatformVersionInfo.class, new Router$$PlatformVersionInfoImp$$app());
  }
}
