/*
 * Holds one platform entry of a zone, with public fields set by whoever builds the config.
 */
package com.jh.config;

import java.util.List;

import gson.config.bean.local.VirIds;

/**
 * One platform of a zone's waterfall: platform id, its ids ("appid,pid"), priority, group,
 * percent and per-platform times in seconds.
 */
public class DAUAdPlatDistribConfig {
    public int platId;
    public String adzPlat;
    public String adIdVals;
    public String adsStyleCode;
    public int priority;
    /**
     * DAUAdsAdapter divides by it, and a value of 0 or below is treated as 1.
     */
    public double percent;
    public int groupId;
    public double reqInter;
    public double banShowTime;
    public double vSplaShowTm;
    public int timesLimit;
    public int clickAreaLegal;
    public int doublePop;
    public int clsbtnPosition;
    public String clsbtnSize;
    public int ensure;
    public int maxReqFailTimes;
    public int retryTimes;
    public List<VirIds> admobPlatVirIds;
    public double price;
    public double rate;
    public String currency;
    /**
     * Seconds; DAUAdsAdapter turns them into ms.
     */
    public double rotaTimeout;
    public double showOutTime;

    @Override
    public String toString() {
        // Example: platform 317, priority 2, group 1 gives "317(p2,g1)".
        return platId + "(p" + priority + ",g" + groupId + ")";
    }
}
