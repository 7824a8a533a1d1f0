/*
 * Passes a new UpgradeProviderImpl to loadSingleProvider on Router.getInstance(), with the
 * UpgradeProvider interface class as the first argument.
 */
package com.fendarel.routes;

import com.common.appupdate.component.UpgradeProviderImpl;
import com.common.route.upgrade.UpgradeProvider;
import com.fendarel.Router;
import com.fendarel.service.IRouterService;

public final class Router$$Route$$module_update implements IRouterService {
  @Override
  public void loadInto() {
    Router.getInstance().loadSingleProvider(UpgradeProvider.class, new UpgradeProviderImpl());
  }
}
