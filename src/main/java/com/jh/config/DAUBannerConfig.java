/*
 * Banner fields added to the zone base; banRefreshTime also sets the waterfall's retry delay.
 */
package com.jh.config;

/**
 * Banner zone: close button switch, refresh and close times in seconds.
 */
public class DAUBannerConfig extends DAUAdzBaseConfig {
    public int closeBtn;
    public double banRefreshTime;
    public double banCloseTime;
}
