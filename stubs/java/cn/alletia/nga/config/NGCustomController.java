package cn.alletia.nga.config;

/**
 * Stand-in for the NGA SDK's privacy controller (see cn.alletia.nga.NGAdSdk): what the SDK may
 * collect itself and the device ids the app gives it.
 */
public abstract class NGCustomController {
    public boolean isLimitPersonalAds() {
        return false;
    }

    public String getMacAddress() {
        return null;
    }

    public String getDevImei() {
        return null;
    }

    public String getAndroidId() {
        return null;
    }

    public String getDevOaid() {
        return null;
    }

    public boolean alist() {
        return true;
    }

    public boolean isCanUseLocation() {
        return true;
    }

    public boolean isCanUsePermissionRecordAudio() {
        return true;
    }

    public boolean isCanUseWriteExternal() {
        return true;
    }

    public boolean isCanUseAndroidId() {
        return true;
    }

    public boolean isCanUseWifiState() {
        return true;
    }

    public boolean isCanUsePhoneState() {
        return true;
    }

    public boolean isCanUseOaid() {
        return true;
    }
}
