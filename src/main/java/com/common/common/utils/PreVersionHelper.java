/*
 * Reads the useAppCommonInfoPage packaging flag once and caches it; later calls return the cached
 * value.
 */
package com.common.common.utils;

import com.common.common.ConstantReader;

/**
 * 新版业务功能（应用通用信息页等）的开关，打包时由 AdsConstant 的 useAppCommonInfoPage 配置，默认不使用。
 */
public class PreVersionHelper {
    /**
     * null until the first call; after that the cached value never changes.
     */
    private static Boolean useAppCommonInfoPage;

    public static boolean getUseAppCommonInfoPage() {
        if (useAppCommonInfoPage == null) {
            useAppCommonInfoPage = ConstantReader.getAdsContantValueBool("useAppCommonInfoPage", false);
        }
        return useAppCommonInfoPage;
    }
}
