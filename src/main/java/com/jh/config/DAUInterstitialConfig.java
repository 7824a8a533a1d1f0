/*
 * Adds the interstitial's fields to the zone base; it holds data only, with no logic.
 */
package com.jh.config;

/**
 * Interstitial zone: which interstitial (homeinters 0..4, 9 other), count-down, extra interstitial.
 */
public class DAUInterstitialConfig extends DAUAdzBaseConfig {
    public int homeinters;
    public int interOtherItst;
    public int countDown;
}
