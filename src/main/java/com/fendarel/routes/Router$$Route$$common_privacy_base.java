/*
 * Passes a new PrivacyBaseProviderImpl to loadSingleProvider on Router.getInstance() under
 * PrivacyBaseProvider. This is a different interface from the PrivacyProvider used by
 * common_privacy_v2.
 */
package com.fendarel.routes;

import com.common.privacy.base.component.PrivacyBaseProviderImpl;
import com.common.route.privacy.PrivacyBaseProvider;
import com.fendarel.Router;
import com.fendarel.service.IRouterService;

public final class Router$$Route$$common_privacy_base implements IRouterService {
  @Override
  public void loadInto() {
    Router.getInstance().loadSingleProvider(PrivacyBaseProvider.class, new PrivacyBaseProviderImpl());
  }
}
