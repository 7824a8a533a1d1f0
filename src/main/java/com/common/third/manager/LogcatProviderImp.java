/*
 * Both view methods only write a debug line with their own name under the tag "COM-LogcatProvider"
 * and do nothing else.
 */
package com.common.third.manager;

import com.common.common.utils.Logger;
import com.common.route.logcat.LogcatProvider;

public class LogcatProviderImp implements LogcatProvider {

  private static void log(String msg) {
    Logger.LogD("COM-LogcatProvider", msg);
  }

  @Override
  public void hideLogcatView() {
    log("hideLogcatView");
  }

  @Override
  public void showLogcatView() {
    log("showLogcatView");
  }
}
