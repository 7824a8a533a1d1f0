/*
 * Bean for one ad-type entry of the config. It carries the type string that BaseData matches
 * against a position type, a resource zip URL per language, a resource version and the list of
 * platforms. The stored field is named type, so that is the key a field-based JSON mapper reads
 * for it.
 */
package com.renralin.api.config.bean;

import java.util.ArrayList;
import java.util.List;

public class AdsList {

    private String type;

    private String resUrlEn;

    private String resUrlCn;

    private double resVer;

    /**
     * Starts as an empty list, but setPlatform can replace it with null.
     */
    private List<Platform> list = new ArrayList<Platform>();

    public String getAdType() {

        return type;

    }


    public List<Platform> getPlatform() {

        return list;

    }

    public String getResUrlCn() {
        return resUrlCn;
    }

    public String getResUrlEn() {
        return resUrlEn;
    }

    public double getResVer() {

        return resVer;

    }


    public void setAdType(String type) {

        this.type = type;

    }


    public void setPlatform(List<Platform> platform) {

        this.list = platform;

    }

    public void setResUrlCn(String resUrlCn) {
        this.resUrlCn = resUrlCn;
    }

    public void setResUrlEn(String resUrlEn) {
        this.resUrlEn = resUrlEn;
    }

    public void setResVer(double resVer) {

        this.resVer = resVer;

    }

}
