/*
 * Mutable holder of public fields, filled field by field and read by the controllers; the
 * subclasses add the fields of each zone kind. The collections start empty rather than null, so
 * readers can iterate them with no null check, while the String, double and admobPlatVirIds fields
 * keep Java defaults until set.
 */
package com.jh.config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import gson.config.bean.local.VirIds;

/**
 * One ad zone (slot) as DAULocalConfig builds it from the config file: ids, timeouts in seconds,
 * report fields, custom params and the platforms of its waterfall (ensure 0) and fallback
 * (ensure 1).
 */
public class DAUAdzBaseConfig {
    public int adzType;
    public String adzCode;
    public String adzId;
    public int adzUnionType;
    public String adzUnionIdVals;
    public String customParam;
    public HashMap<String, String> customParams = new HashMap<String, String>();
    public int adzRefreshVer;
    public String adSize;
    public int acceptType;
    public double skipOutTime;
    public double reqOutTime;
    public double reqInterTime;
    public double spaceTime;
    public double delayTime;
    public double dayDelayTime;
    public int reqOpzRule;
    public List<VirIds> admobPlatVirIds;
    public int priority;
    public int timesLimit;
    public int setId;
    public int flowGroupId;
    public int rotaId;
    public String adzReserved;
    public String setReserved;
    public String flowGroupReserved;
    public String rotaReserved;
    public int shakeAd;
    public double shakeAdAcc;
    public double shakeAdAngle;
    public int timeLimit;
    public int timesShow;
    public int resetPeriod;
    public List<String> ecpmLevels = new ArrayList<String>();
    /**
     * Platforms in the order the waterfall asks them; DAUWaterFallController copies this list when
     * each round is built, so a change made during a round only shows in the next one.
     */
    public List<DAUAdPlatDistribConfig> adPlatDistribConfigs = new ArrayList<DAUAdPlatDistribConfig>();
    public List<DAUAdPlatDistribConfig> outAdPlatDistribConfigs = new ArrayList<DAUAdPlatDistribConfig>();

    @Override
    public String toString() {
        // Prints only the code and the two platform lists, each through its own toString.
        return adzCode + " platforms " + adPlatDistribConfigs + " out " + outAdPlatDistribConfigs;
    }
}
