/*
 * Answers region questions from the packaged AppLocation constant, and combines it with the device
 * locale to detect the EEA. Every call reads the constant again through ConstantReader, and none
 * of them needs a Context.
 */
package com.common.common.utils;

import com.common.common.ConstantReader;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 打包时配置的发行地区：AdsConstant 的 AppLocation，0 为国内（默认），1 为海外。
 * 不需要 Context，Application.attachBaseContext 里也能调用。
 */
public class LocationUtils {
    public static final int LOCATION_CHINA = 0;
    public static final int LOCATION_FOREIGN = 1;

    /** 欧洲经济区国家（欧盟 + 冰岛、列支敦士登、挪威）和英国 */
    private static final List<String> EEA_COUNTRIES = Arrays.asList("at", "be", "bg", "hr", "cy", "cz", "dk", "ee", "fi", "fr",
            "de", "gr", "hu", "ie", "it", "lv", "lt", "lu", "mt", "nl", "pl", "pt", "ro", "sk", "si", "es", "se", "is", "li", "no", "gb");

    private static int getAppLocation() {
        // A missing setting means domestic (0). Any value other than 0 or 1 makes both
        // isLocalConfig checks false.
        return ConstantReader.getAdsContantValueInt("AppLocation", LOCATION_CHINA);
    }

    public static boolean isLocalConfigInChina() {
        return getAppLocation() == LOCATION_CHINA;
    }

    public static boolean isLocalConfigInForeign() {
        return getAppLocation() == LOCATION_FOREIGN;
    }

    /**
     * 海外包，且系统地区是欧洲经济区国家
     */
    public static boolean isLocalConfigInEEA() {
        // The locale's country code is lower-cased with the English locale to match the list; an
        // empty country never matches.
        return isLocalConfigInForeign() && EEA_COUNTRIES.contains(Locale.getDefault().getCountry().toLowerCase(Locale.ENGLISH));
    }

    /** Offset of the device's time zone from UTC now, in hours (8.0 for China). */
    public static float getTimeZoneOffset() {
        // getOffset at the current instant includes daylight saving. Dividing by 3,600,000 ms
        // gives fractional hours, so 19,800,000 ms becomes 5.5.
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000f;
    }
}
