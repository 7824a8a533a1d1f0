/*
 * Provider contract exposing two string getters that an implementation behind the router must
 * supply.
 */
package com.jh.utils;

import com.fendarel.service.IProvider;

/**
 * Router service giving the version of the ad platform SDKs built in (reported as
 * platformSdkVer) and a message about them.
 */
public interface PlatformVersionInfo extends IProvider {
    String getPlatformVersion();

    String getPlatformMessage();
}
