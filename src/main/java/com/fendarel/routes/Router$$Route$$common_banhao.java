/*
 * Passes a new BanhaoProviderImpl to loadSingleProvider on Router.getInstance() under
 * BanhaoProvider. Router$$Logger$$com_common gives the same interface to loadLoggerProvider.
 */
package com.fendarel.routes;

import com.common.banhao.component.BanhaoProviderImpl;
import com.common.route.banhao.BanhaoProvider;
import com.fendarel.Router;
import com.fendarel.service.IRouterService;

public final class Router$$Route$$common_banhao implements IRouterService {
  @Override
  public void loadInto() {
    Router.getInstance().loadSingleProvider(BanhaoProvider.class, new BanhaoProviderImpl());
  }
}
