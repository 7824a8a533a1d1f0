/*
 * Passes BanhaoProvider, FeedBackProvider and SensitiveWordProvider to loadLoggerProvider on
 * Router.getInstance(). Each is paired with a new instance of its matching class in this package.
 */
package com.fendarel.routes;

import com.common.route.banhao.BanhaoProvider;
import com.common.route.feedback.FeedBackProvider;
import com.common.route.sensitiveword.SensitiveWordProvider;
import com.fendarel.Router;
import com.fendarel.service.IRouterService;

public final class Router$$Logger$$com_common implements IRouterService {
  @Override
  public void loadInto() {
    // Router$$Route$$common_banhao passes a different class, BanhaoProviderImpl, for this
    // interface to loadSingleProvider, so BanhaoProvider reaches the Router through both methods.
    Router.getInstance().loadLoggerProvider(BanhaoProvider.class, new Router$$BanhaoProviderImp$$com_common());
    Router.getInstance().loadLoggerProvider(FeedBackProvider.class, new Router$$FeedBackProviderImp$$com_common());
    Router.getInstance().loadLoggerProvider(SensitiveWordProvider.class, new Router$$SensitiveWordProviderImp$$com_common());
  }
}
