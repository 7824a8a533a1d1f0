/*
 * Passes a new FeedBackProviderImpl to loadSingleProvider on Router.getInstance() under
 * FeedBackProvider. Router$$Logger$$com_common also passes this interface to loadLoggerProvider.
 */
package com.fendarel.routes;

import com.common.feedback.component.FeedBackProviderImpl;
import com.common.route.feedback.FeedBackProvider;
import com.fendarel.Router;
import com.fendarel.service.IRouterService;

public final class Router$$Route$$common_feedback implements IRouterService {
  @Override
  public void loadInto() {
    Router.getInstance().loadSingleProvider(FeedBackProvider.class, new FeedBackProviderImpl());
  }
}
