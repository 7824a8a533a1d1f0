/*
 * Lists service areas, each bound to a fixed lowercase business-name string read through
 * getBizName. The string does not always match the constant's own name; for example, SHARE yields
 * share-v2 and AIGC_SAAS yields aigc-saas.
 */
package com.common.common;

//所有的域名都统一到这里
public enum HostConstants {
    PAY("pay"),
    PAY3("pay3"),
    SENSITIVEWORDSERV("sensitivewordserv"),
    RN("rn"),
    USERLOGIN("userlogin"),
    FEEDBACK("feedback"),
    CDN("cdn"),
    ANNOUNCEMENT("announcement"),
    SHARE("share-v2"),
    CODEMAN("codeman"),
    OPS("ops"),
    REMOTECFG("remotecfg"),
    DR("dr"),
    EVENT("event"),
    OLDEVENT("oldevent"),
    DADS("dads"),//投放广告
    AIGC_SAAS("aigc-saas"),
    CLOUDARCHIVE("cloudarchive"),
    CDN_ARCHIVE("cdn-archive"),
    ADSBIDDING("adsbidding"),
    ADSAPI("adsapi"),
    ADSCFG("adscfg"),
    ADSUP("adsup"),
    ATTRIBUTION("attribution"),
    DATATRACK("datatrack"),//广告归因效果监测
    ;

    private String bizName;

    HostConstants(String name) {
        this.bizName = name;
    }

    public String getBizName() {
        return bizName;
    }
}
