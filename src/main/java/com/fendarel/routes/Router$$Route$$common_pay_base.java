/*
 * Passes a new PayProviderImpl to loadSingleProvider on Router.getInstance(), with the PayProvider
 * interface class as the first argument.
 */
package com.fendarel.routes;

import com.common.pay.component.PayProviderImpl;
import com.common.route.pay.PayProvider;
import com.fendarel.Router;
import com.fendarel.service.IRouterService;

public final class Router$$Route$$common_pay_base implements IRouterService {
  @Override
  public void loadInto() {
    Router.getInstance().loadSingleProvider(PayProvider.class, new PayProviderImpl());
  }
}
