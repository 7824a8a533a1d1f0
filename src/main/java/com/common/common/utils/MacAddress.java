/*
 * Reads the Wi-Fi MAC address by scanning network interfaces for wlan0 and, if that gives nothing,
 * by asking WifiManager. Both paths return upper-case, colon-separated hex or "". Errors in either
 * path are logged at debug level and reported as "".
 */
package com.common.common.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;

/**
 * 设备 Wi-Fi 网卡的 MAC 地址（形如 AA:BB:CC:DD:EE:FF），取不到时为 ""。
 * 先读网卡 wlan0 的硬件地址，没有时用 WifiManager（Android 6 以上它只返回 02:00:00:00:00:00，视为取不到）。
 */
public class MacAddress {
    private static final String TAG = "COM-MacAddress";
    /**
     * Placeholder returned when the real address is hidden; it is treated as having no address.
     */
    private static final String INVALID_MAC = "02:00:00:00:00:00";

    public static String getMac(Context context) {
        String mac = getMacFromInterface("wlan0");
        // The WifiManager fallback needs a context; without one, an empty interface result is
        // final.
        if (mac.length() == 0 && context != null) {
            mac = getMacFromWifiManager(context);
        }
        return mac;
    }

    private static String getMacFromInterface(String name) {
        try {
            // Collections.list copies the enumeration. Only the first interface named wlan0, in
            // any letter case, is examined.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!name.equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] bytes = nif.getHardwareAddress();
                // A matching interface without a hardware address ends the search with "" instead
                // of looking further.
                if (bytes == null || bytes.length == 0) {
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : bytes) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    // & 0xFF prevents sign extension, so the byte -86 prints as AA rather than
                    // FFFFFFAA.
                    sb.append(String.format(Locale.ENGLISH, "%02X", b & 0xFF));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            Logger.LogD(TAG, "read " + name + " failed: " + e);
        }
        return "";
    }

    @SuppressWarnings({"MissingPermission", "HardwareIds"})
    private static String getMacFromWifiManager(Context context) {
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
            String mac = info == null ? null : info.getMacAddress();
            if (mac != null && !INVALID_MAC.equals(mac)) {
                // Upper-cased to match the format of the interface path.
                return mac.toUpperCase(Locale.ENGLISH);
            }
        } catch (Exception e) {
            Logger.LogD(TAG, "WifiManager mac failed: " + e);
        }
        return "";
    }
}
