/*
 * Plain holder pairing an ad location id with an app id, with no validation on either.
 */
package com.renralin.api.config.bean;

public class Netset {
    private String adsLocationId;
    private String appId;

    public String getAdsLocationId() {
        return adsLocationId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAdsLocationId(String adsLocationId) {
        this.adsLocationId = adsLocationId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
