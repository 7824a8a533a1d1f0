/*
 * Adds the video's fields to the zone base, as plain data.
 */
package com.jh.config;

/**
 * Rewarded video zone: close button switch and which video (videotype 0..3, 9 other).
 */
public class DAUVideoConfig extends DAUAdzBaseConfig {
    public int closeBtn;
    public int videotype;
}
