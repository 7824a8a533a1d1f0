/*
 * Implements PlatformVersionInfo with the fixed version "0.0" and a fixed message string.
 */
package com.fendarel.routes;

import com.jh.utils.PlatformVersionInfo;

class Router$$PlatformVersionInfoImp$$app implements PlatformVersionInfo {
  @Override
  public String getPlatformVersion() {
    return "0.0";
  }

  @Override
  public String getPlatformMessage() {
    return "SDK信息缺失";
  }
}
