package com.weltaria.common.managers;

import androidx.annotation.Keep;

import com.weltaria.common.utils.DBTLogger;

@Keep
public class WangZhuanChannelManagerTest implements WangZhuanChannelManager {
    @Override
    public String getWZChannel() {
        log("getWZChannel");
        // Empty string, not null, so callers can use the result without a null check.
        return "";
    }

    private void log(String rem) {
        DBTLogger.LogD("COM-WangZhuanChannelManager", "test-" + rem);
    }
}
