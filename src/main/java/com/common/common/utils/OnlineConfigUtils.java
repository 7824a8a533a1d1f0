/*
 * Reads a remote parameter through FirebaseHelper and turns a null answer into "", so callers only
 * need to check for empty.
 */
package com.common.common.utils;

import com.common.common.statistic.FirebaseHelper;

/**
 * 其他来源的在线参数
 */
public class OnlineConfigUtils {

    /**
     * Firebase Remote Config 中的参数值，没有 Firebase 或没有该参数时为 ""
     */
    public static String getOnlineConfigParamsFireconfig(String key) {
        String value = FirebaseHelper.getFireConfigValue(key);
        return value == null ? "" : value;
    }
}
