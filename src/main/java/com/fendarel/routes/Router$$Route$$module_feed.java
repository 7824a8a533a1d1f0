/*
 * Passes a new FeedNativeProviderImp to loadSingleProvider on Router.getInstance(), with the
 * FeedNativeProvider interface class as the first argument, each time loadInto runs.
 */
package com.fendarel.routes;

import com.common.game.component.FeedNativeProviderImp;
import com.common.route.feednative.FeedNativeProvider;
import com.fendarel.Router;
import com.fendarel.service.IRouterService;

public final class Router$$Route$$module_feed implements IRouterService {
  @Override
  public void loadInto() {
    Router.getInstance().loadSingleProvider(FeedNativeProvider.class, new FeedNativeProviderImp());
  }
}
