/*
 * Holds one mutable static flag, off until other code sets it.
 */
package com.jh.utils;

/**
 * Ads test mode: when on, every ad event that passes the report filter is also logged.
 */
public class AdsTestUtils {
    public static boolean isOpenAdsTest = false;
}
