/*
 * Gives read-only access to device, SIM, network and identifier values held by a
 * DeviceInfoProvider. The provider is found through the Router and then kept in a static field.
 * Each public getter fetches the provider through getDeviceInfoProvider and returns the provider's
 * value. When no provider exists it returns an empty string instead, or false in the case of
 * isNetworkRoaming. Because these fallbacks look like ordinary answers, callers cannot tell a
 * missing provider from a genuinely empty value.
 */
package com.common.common.helper;

import com.common.route.deviceinfo.DeviceInfoProvider;
import com.fendarel.Router;

public class DeviceInfoHelper {
    /**
     * The cached provider. It stays null until a lookup succeeds, and nothing in this class ever
     * clears it.
     */
    private static DeviceInfoProvider deviceInfoProvider;

    /**
     * Lazy lookup. A null result is not remembered, so each later call asks the Router again until
     * a provider appears. After that, the same instance is reused on every call.
     */
    private static DeviceInfoProvider getDeviceInfoProvider() {
        if (deviceInfoProvider == null) {
            deviceInfoProvider = Router.getInstance().getSingleProvider(DeviceInfoProvider.class);
        }
        return deviceInfoProvider;
    }

    public static String getDeviceId() {
        DeviceInfoProvider provider = getDeviceInfoProvider();
        if (provider != null) {
            return provider.getDeviceId();
        }
        // Returns an empty string rather than null on the no-provider path. Every string getter in
        // this class follows the same pattern, so their results can be used without null checks.
        return "";
    }

    public static String getLine1Number() {
        DeviceInfoProvider provider = getDeviceInfoProvider();
        if (provider != null) {
            return provider.getLine1Number();
        }
        return "";
    }

		public static String getBasicServiceSetID() {
        DeviceInfoProvider provider = getDeviceInfoProvider();
        if (provider != null) {
            return provider.getBasicServiceSetID();
        }
        return "";
    }

    public static String getSimSerialNumber() {
        DeviceInfoProvider provider = getDeviceInfoProvider();
        if (provider != null) {
            return provider.getSimSerialNumber();
        }
        return "";
    }

    public static String getSubscriberId() {
        DeviceInfoProvider provider = getDeviceInfoProvider();
        if (provider != null) {
            return provider.getSubscriberId();
        }
        return "";
    }

    public static String getMac() {
        DeviceInfoProvider provider = getDeviceInfoProvider();
        if (provider != null) {
            return provider.getMac();
        }
        return "";
    }

    public static String getIpAddress() {
        DeviceInfoProvider provider = getDeviceInfoProvider();
        if (provider != null) {
            return provider.getIpAddress();
        }
        return "";
    }

    public static String getServiceSetID() {
        DeviceInfoProvider provider = getDeviceInfoProvider();
        if (provider != null) {
            return provider.getServiceSetID();
        }
        return "";
    }

    public static String getSimOperator() {
        DeviceInfoProvider provider = getDeviceInfoProvider();
        if (provider != null) {
            return provider.getSimOperator();
        }
        return "";
    }

    public static String getSimOperatorName() {
        DeviceInfoProvider provider = getDeviceInfoProvider();
        if (provider != null) {
            return provider.getSimOperatorName();
        }
        return "";
    }

    public static String getNetworkOperatorName() {
        DeviceInfoProvider provider = getDeviceInfoProvider();
        if (provider != null) {
            return provider.getNetworkOperatorName();
        }
        return "";
    }

    public static String getAndroidId() {
        DeviceInfoProvider provider = getDeviceInfoProvider();
        if (provider != null) {
            return provider.getAndroidId();
        }
        return "";
    }

    public static String getHardwareSerialNumber() {
        DeviceInfoProvider provider = getDeviceInfoProvider();
        if (provider != null) {
            return provider.getHardwareSerialNumber();
        }
        return "";
    }

    public static String getReceivedSignalStrengthIndicator() {
        DeviceInfoProvider provider = getDeviceInfoProvider();
        if (provider != null) {
            return provider.getReceivedSignalStrengthIndicator();
        }
        return "";
    }

    public static String getOsCountryCode() {
        DeviceInfoProvider provider = getDeviceInfoProvider();
        if (provider != null) {
            return provider.getOsCountryCode();
        }
        return "";
    }

    public static boolean isNetworkRoaming() {
        DeviceInfoProvider provider = getDeviceInfoProvider();
        if (provider != null) {
            return provider.isNetworkRoaming();
        }
        // false is also what a non-roaming device reports, so this fallback cannot be told apart
        // from a real answer.
        return false;
    }
}
