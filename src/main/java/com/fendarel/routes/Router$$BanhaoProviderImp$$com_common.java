/*
 * Implements BanhaoProvider so that showBanhao does nothing, each string getter returns an empty
 * string, and getBanhaoByPrivacy returns null.
 */
package com.fendarel.routes;

import android.app.Activity;
import android.content.Context;

import com.common.route.banhao.BanhaoProvider;

import java.util.List;

class Router$$BanhaoProviderImp$$com_common implements BanhaoProvider {
  @Override
  public void showBanhao(Context context) {
  }

  @Override
  public String getBanhaoString() {
    return "";
  }

  @Override
  public String getAppFilingsString() {
    return "";
  }

  @Override
  public String getBanhaoCode() {
    return "";
  }

  @Override
  public List<String> getBanhaoByPrivacy(Activity context) {
    // Callers that iterate this result must check for null, because no list is ever returned.
    return null;
  }

  @Override
  public String getBanhaoInGame(Activity context) {
    return "";
  }
}
