/*
 * Asks the Wi-Fi service for the connection info and returns its address; a missing service, info
 * or address, or any exception, gives "".
 */
package com.renralin.api.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * The Wi-Fi MAC address as the system reports it (newer systems give a fixed placeholder), or ""
 * when it cannot be read.
 */
public class GetMacAddress {
    public static String getMac(Context ctx) {
        try {
            WifiManager wifi = (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            if (info != null && info.getMacAddress() != null) {
                return info.getMacAddress();
            }
        } catch (Exception e) {
            Logger.LogD("GetMacAddress", " e : " + e.getMessage());
        }
        return "";
    }
}
