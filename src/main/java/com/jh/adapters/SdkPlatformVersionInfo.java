/*
 * Reports the NGA SDK version, read from the SDK on each call.
 */
package com.jh.adapters;

import com.jh.utils.PlatformVersionInfo;

/**
 * Version of the ad platform SDKs built in: the NGA SDK behind the Ali adapters (platform 317).
 */
public class SdkPlatformVersionInfo implements PlatformVersionInfo {
    @Override
    public String getPlatformVersion() {
        return cn.alletia.nga.NGAdSdk.getSDKVersion();
    }

    @Override
    public String getPlatformMessage() {
        // The same version with "NGA " in front.
        return "NGA " + cn.alletia.nga.NGAdSdk.getSDKVersion();
    }
}
