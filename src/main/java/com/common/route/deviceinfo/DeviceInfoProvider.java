/*
 * Router contract of read-only getters for device, SIM and network identifiers. Each is returned
 * as a String except the roaming flag, which is a boolean.
 */
package com.common.route.deviceinfo;

import com.fendarel.service.IProvider;

/**
 * Contract for the device-information module (ids, SIM, network), reached through the router.
 */
public interface DeviceInfoProvider extends IProvider {
    String getDeviceId();

    String getLine1Number();

    String getBasicServiceSetID();

    String getSimSerialNumber();

    String getSubscriberId();

    String getMac();

    String getIpAddress();

    String getServiceSetID();

    String getSimOperator();

    String getSimOperatorName();

    String getNetworkOperatorName();

    String getAndroidId();

    String getHardwareSerialNumber();

    /**
     * The signal strength comes back as a String, not as a number.
     */
    String getReceivedSignalStrengthIndicator();

    String getOsCountryCode();

    boolean isNetworkRoaming();
}
