/*
 * Implements FeedBackProvider with no effect. showFeedback does nothing, setGameInfo stores
 * nothing so getGameInfo always returns an empty string, and isShowFeedback is always false.
 */
package com.fendarel.routes;

import android.content.Context;

import com.common.route.feedback.FeedBackProvider;

class Router$$FeedBackProviderImp$$com_common implements FeedBackProvider {
  @Override
  public void showFeedback(Context activity) {
  }

  @Override
  public void setGameInfo(String gameRole) {
  }

  @Override
  public boolean isShowFeedback() {
    return false;
  }

  @Override
  public String getGameInfo() {
    return "";
  }
}
