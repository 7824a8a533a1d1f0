/*
 * Passes a new CertificationProviderImp to loadSingleProvider under CertificationProvider. The
 * class comes from the same com.common.third.manager package as most providers in
 * Router$$Route$$app.
 */
package com.fendarel.routes;

import com.common.route.certification.CertificationProvider;
import com.common.third.manager.CertificationProviderImp;
import com.fendarel.Router;
import com.fendarel.service.IRouterService;

public final class Router$$Route$$module_certification implements IRouterService {
  @Override
  public void loadInto() {
    Router.getInstance().loadSingleProvider(CertificationProvider.class, new CertificationProviderImp());
  }
}
