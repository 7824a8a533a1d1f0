/*
 * Most getters pass a lambda to read, which checks the privacy consent before every system call
 * and folds nulls and any thrown exception into "". A few ids come straight from DevicesUtils
 * instead, and isNetworkRoaming turns the string result back into a boolean. The WiFi and
 * telephony managers are fetched fresh from the current application on each call.
 */
package com.common.third.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.common.common.UserAppHelper;
import com.common.common.policy.PrivacyHelper;
import com.common.common.utils.DevicesUtils;
import com.common.route.deviceinfo.DeviceInfoProvider;

/**
 * Device ids and network facts read from the system, each "" (or false) while the privacy
 * consent does not allow collecting them or the system refuses.
 */
@SuppressLint({"MissingPermission", "HardwareIds"})
public class DeviceInfoProviderImp implements DeviceInfoProvider {

    // Lets each getter hand read a lambda that may throw, so system errors become the same empty
    // result.
    private interface Read {
        Object get() throws Exception;
    }

    private static String read(Read read) {
        // Refuses when collection is not allowed or the occasion limit is on; either one yields ""
        // without touching the system.
        if (!PrivacyHelper.isAllowCollectUserInfoNorLogError() || PrivacyHelper.getOccasionLimitation()) {
            return "";
        }
        try {
            Object value = read.get();
            // Example: an int RSSI of -60 becomes "-60"; a null SSID becomes "".
            return value == null ? "" : String.valueOf(value);
        } catch (Exception e) {
            return "";
        }
    }

    private static TelephonyManager phone() {
        return (TelephonyManager) UserAppHelper.curApp().getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static WifiInfo wifi() {
        // Uses the application context for WifiManager.
        return ((WifiManager) UserAppHelper.curApp().getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
    }

    // These DevicesUtils getters do not pass through read, so its consent check is not applied to
    // them here.
    @Override public String getDeviceId() { return DevicesUtils.getIMEI(); }
    @Override public String getLine1Number() { return read(() -> phone().getLine1Number()); }
    @Override public String getBasicServiceSetID() { return read(() -> wifi().getBSSID()); }
    @Override public String getSimSerialNumber() { return DevicesUtils.getICCID(); }
    @Override public String getSubscriberId() { return DevicesUtils.getIMSI(); }
    @Override public String getMac() { return DevicesUtils.getLocalMacAddress(UserAppHelper.curApp()); }

    @Override
    public String getIpAddress() {
        return read(() -> {
            int ip = wifi().getIpAddress();
            return ip == 0 ? "" : (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
        });
    }

    @Override public String getServiceSetID() { return read(() -> wifi().getSSID()); }
    @Override public String getSimOperator() { return read(() -> phone().getSimOperator()); }
    @Override public String getSimOperatorName() { return read(() -> phone().getSimOperatorName()); }
    @Override public String getNetworkOperatorName() { return read(() -> phone().getNetworkOperatorName()); }
    @Override public String getAndroidId() { return DevicesUtils.getAndroidId(); }
    // Build.getSerial needs API 26 and a privileged permission; a SecurityException is caught by
    // read and yields "".
    @Override public String getHardwareSerialNumber() { return read(() -> Build.getSerial()); }
    @Override public String getReceivedSignalStrengthIndicator() { return read(() -> wifi().getRssi()); }
    @Override public String getOsCountryCode() { return read(() -> DevicesUtils.getOsCountryCode(UserAppHelper.curApp())); }
    // read gives "true" or "false"; any refusal or error gives "" and so false.
    @Override public boolean isNetworkRoaming() { return "true".equals(read(() -> phone().isNetworkRoaming())); }
}
