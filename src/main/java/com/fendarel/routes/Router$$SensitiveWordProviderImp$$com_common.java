/*
 * Implements SensitiveWordProvider with empty bodies. init does nothing, and
 * checkThirdSensitiveInfo returns without ever calling its callback.
 */
package com.fendarel.routes;

import com.common.common.utils.ComCallbackOne;
import com.common.route.sensitiveword.SensitiveWordProvider;

class Router$$SensitiveWordProviderImp$$com_common implements SensitiveWordProvider {
  @Override
  public void checkThirdSensitiveInfo(int type, String path, String input,
      ComCallbackOne<String> callback) {
  }

  @Override
  public void init() {
  }
}
