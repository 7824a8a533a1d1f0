/*
 * Passes a new SensitiveWordProviderImpl to loadSingleProvider under SensitiveWordProvider.
 * Router$$Logger$$com_common separately passes its own empty SensitiveWordProvider to
 * loadLoggerProvider.
 */
package com.fendarel.routes;

import com.common.component.SensitiveWordProviderImpl;
import com.common.route.sensitiveword.SensitiveWordProvider;
import com.fendarel.Router;
import com.fendarel.service.IRouterService;

public final class Router$$Route$$module_sensitive_word implements IRouterService {
  @Override
  public void loadInto() {
    Router.getInstance().loadSingleProvider(SensitiveWordProvider.class, new SensitiveWordProviderImpl());
  }
}
