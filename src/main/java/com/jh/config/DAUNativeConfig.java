package com.jh.config;

/**
 * Native (feed) zone.
 */
public class DAUNativeConfig extends DAUAdzBaseConfig {

}
