/*
 * Passes two providers to Router.getInstance(). First a new ShareProviderImpl goes through
 * loadSingleProvider under ShareProvider, then a new SystemShareAdapter goes through
 * loadMultiplyProvider under ShareAdapterProvider.
 */
package com.fendarel.routes;

import com.common.component.ShareProviderImpl;
import com.common.route.share.ShareProvider;
import com.common.share.ShareAdapterProvider;
import com.common.share.system.SystemShareAdapter;
import com.fendarel.Router;
import com.fendarel.service.IRouterService;

public final class Router$$Route$$module_share implements IRouterService {
  @Override
  public void loadInto() {
    Router.getInstance().loadSingleProvider(ShareProvider.class, new ShareProviderImpl());
    Router.getInstance().loadMultiplyProvider(ShareAdapterProvider.class, new SystemShareAdapter());
  }
}
