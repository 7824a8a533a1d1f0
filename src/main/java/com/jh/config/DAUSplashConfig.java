/*
 * Adds the splash fields to the zone base, as plain data with no logic.
 */
package com.jh.config;

/**
 * Splash zone: skip button, longest show time in seconds, cold (0) or hot (1) splash.
 */
public class DAUSplashConfig extends DAUAdzBaseConfig {
    public int skipBtn;
    public double showMaxTime;
    public int hotsplash;
}
