/*
 * Maps each supported login channel key to the fully qualified name of the class that handles it.
 * getClassByKey scans the constants in declaration order and returns the class name of the first
 * key that equals its argument, for example "wx" gives the WX channel class. An unknown key
 * returns an empty string.
 */
package com.tallara.dbtlogin;

/**
 * 登录功能： 目前支持的渠道配置关系
 */
public enum DBTLoginChannelConfig {
    QQ("qq", "com.tallara.dbtlogin.DBTLoginChannelQQ"),
    WX("wx", "com.tallara.dbtlogin.DBTLoginChannelWX"),
    TWITTER("twitter", "com.tallara.dbtlogin.DBTLoginChannelTwitter"),
    FACEBOOK("facebook", "com.tallara.dbtlogin.DBTLoginChannelFacebook"),
    GOOGLE("google", "com.tallara.dbtlogin.DBTLoginChannelGoogle"),
    LINE("line", "com.tallara.dbtlogin.DBTLoginChannelLine"),
    GOOGLE_GAME_SERVICE("google_game_service", "com.tallara.dbtlogin.DBTLoginChannelGoogleGameService");

    String name;
    String className;

    DBTLoginChannelConfig(String key, String value) {
        this.name = key;
        this.className = value;
    }

    public static String getClassByKey(String key) {
        for (DBTLoginChannelConfig e : DBTLoginChannelConfig.values()) {
            // The comparison is called on the stored key, so a null argument matches nothing and
            // yields "" rather than throwing.
            if (e.name.equals(key)) {
                return e.className;
            }
        }
        return "";
    }
}
