/*
 * Gathers the device facts once, when the single instance is built from the application context,
 * and answers network questions fresh on each call. Device data comes from Build constants and
 * from the telephony service's operator name, with an empty carrier when that service is absent.
 * getDeviceInfo hands out a copy, so callers cannot alter the cached map.
 */
package com.common.newstatistic;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Facts about the device and its network that the statistics records carry.
 */
public class SystemInformation {
    private static SystemInformation instance;
    private final Context mContext;
    private final Map<String, Object> mDeviceInfo;

    public static synchronized SystemInformation getInstance(Context context) {
        if (instance == null) {
            instance = new SystemInformation(context.getApplicationContext());
        }
        return instance;
    }

    private SystemInformation(Context context) {
        mContext = context;
        Map<String, Object> info = new HashMap<>();
        info.put("_mfr", Build.MANUFACTURER);
        info.put("_brand", Build.BRAND);
        info.put("_dev_model", Build.MODEL);
        info.put("_os_ver", Build.VERSION.RELEASE);
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        info.put("_carrier", tm == null ? "" : tm.getNetworkOperatorName());
        mDeviceInfo = info;
    }

    /** _mfr, _brand, _dev_model, _os_ver and _carrier. */
    public Map<String, Object> getDeviceInfo() {
        return new HashMap<>(mDeviceInfo);
    }

    public boolean isOnline() {
        NetworkInfo network = activeNetwork();
        return network != null && network.isConnected();
    }

    /** "WIFI", "MOBILE", another transport's name, or "NULL" without a connection. */
    public String getNetworkType() {
        NetworkInfo network = activeNetwork();
        // A network that exists but is not connected counts as none, which is the same test
        // isOnline uses.
        if (network == null || !network.isConnected()) {
            return "NULL";
        }
        // Wi-Fi gets a fixed string; any other connected type uses the platform's type name, so a
        // cellular link gives "MOBILE".
        return network.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : network.getTypeName();
    }

    private NetworkInfo activeNetwork() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service is treated as having no network.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
