/*
 * Passes a new PrivacyProviderImpl to loadSingleProvider on Router.getInstance() under
 * PrivacyProvider. This is separate from the PrivacyBaseProvider passed by common_privacy_base.
 */
package com.fendarel.routes;

import com.common.privacyv2.component.PrivacyProviderImpl;
import com.common.route.privacy.PrivacyProvider;
import com.fendarel.Router;
import com.fendarel.service.IRouterService;

public final class Router$$Route$$common_privacy_v2 implements IRouterService {
  @Override
  public void loadInto() {
    Router.getInstance().loadSingleProvider(PrivacyProvider.class, new PrivacyProviderImpl());
  }
}
