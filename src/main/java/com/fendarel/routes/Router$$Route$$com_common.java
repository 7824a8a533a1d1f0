/*
 * Passes a new PermissionRequestProviderImp to loadSingleProvider on Router.getInstance(), keyed
 * by the PermissionRequestProvider interface, each time loadInto runs.
 */
package com.fendarel.routes;

import com.common.common.permission.PermissionRequestProviderImp;
import com.common.route.permission.PermissionRequestProvider;
import com.fendarel.Router;
import com.fendarel.service.IRouterService;

public final class Router$$Route$$com_common implements IRouterService {
  @Override
  public void loadInto() {
    Router.getInstance().loadSingleProvider(PermissionRequestProvider.class, new PermissionRequestProviderImp());
  }
}
