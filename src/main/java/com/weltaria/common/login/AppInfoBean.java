/*
 * Holds app and device identity values as strings for the login flow. DBTLoginManagerCom.init
 * fills one instance, and DBTLoginManagerImp passes it to each DBTLoginUtil login call. Every
 * field starts as an empty string, so a getter returns "" rather than null until its setter runs.
 * A setter stores whatever it is given, null included, which replaces that default. toString
 * prints all thirteen fields in a fixed order.
 */
package com.weltaria.common.login;

/**
 * 游戏应用程序信息实体类
 */
public class AppInfoBean {

    /**
     * When built by DBTLoginManagerCom.init, dbtId and pkg are both set to the app's package name,
     * so they hold the same value there.
     */
    private String dbtId = "";
    private String pkg = "";
    /**
     * Filled from BaseActivityHelper.getInstallVersion, kept apart from appVer, which holds the
     * current version name.
     */
    private String fstInstVer = "";
    private String appVer = "";
    private String chnl = "";
    private String oriChnl = "";
    private String adrId = "";
    private String deviceId = "";
    private String imei = "";
    /**
     * Holds the SDK level as decimal text; for example an SDK_INT of 30 is stored as "30".
     */
    private String osVer = "";
    private String brand = "";
    private String deviceModel = "";
    private String lang = "";

    public String getAdrId() {
        return adrId;
    }

    public String getAppVer() {
        return appVer;
    }

    public String getBrand() {
        return brand;
    }

    public String getChnl() {
        return chnl;
    }

    public String getDbtId() {
        return dbtId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getFstInstVer() {
        return fstInstVer;
    }

    public String getImei() {
        return imei;
    }

    public String getLang() {
        return lang;
    }

    public String getOriChnl() {
        return oriChnl;
    }

    public String getOsVer() {
        return osVer;
    }

    public String getPkg() {
        return pkg;
    }

    /**
     * Setters take the value as is, with no null or empty check, so a null argument later prints
     * as null in toString.
     */
    public void setAdrId(String adrId) {
        this.adrId = adrId;
    }

    public void setAppVer(String appVer) {
        this.appVer = appVer;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setChnl(String chnl) {
        this.chnl = chnl;
    }

    public void setDbtId(String dbtId) {
        this.dbtId = dbtId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setFstInstVer(String fstInstVer) {
        this.fstInstVer = fstInstVer;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setOriChnl(String oriChnl) {
        this.oriChnl = oriChnl;
    }

    public void setOsVer(String osVer) {
        this.osVer = osVer;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    @Override
    public String toString() {
        // The dbtId field is labelled COMId in this output; each value is wrapped in single
        // quotes, and a null value is printed as the word null.
        return "AppInfoBean{"
                + "COMId='" + dbtId + '\''
                + ", pkg='" + pkg + '\''
                + ", fstInstVer='" + fstInstVer + '\''
                + ", appVer='" + appVer + '\''
                + ", chnl='" + chnl + '\''
                + ", oriChnl='" + oriChnl + '\''
                + ", adrId='" + adrId + '\''
                + ", deviceId='" + deviceId + '\''
                + ", imei='" + imei + '\''
                + ", osVer='" + osVer + '\''
                + ", brand='" + brand + '\''
                + ", deviceModel='" + deviceModel + '\''
                + ", lang='" + lang + '\''
                + '}';
    }
}
