/*
 * Receives the Wi-Fi and mobile-data connection flags after each network change.
 */
package com.common.appupdate.listener;

public interface INetWorKChangeListener {
    /*
    * 网络状态变化
    * */
    void onNetWorkChange(boolean isConnectWifi, boolean isMobileData);
}
