// Stand-in for the NetEase-wrapped MSA SDK entry (Utils.rL → MdidSdkHelper.InitSdk). No device-id
// service exists here, so it answers the SDK's "device not supported" code and never calls the listener.
package com.netease.nis.sdkwrapper;

public class Utils {
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    public static Object rL(Object[] args) {
        return INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
