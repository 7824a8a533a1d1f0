package com.weltaria.common.managers;

import androidx.annotation.Keep;

import com.weltaria.common.utils.DBTLogger;

/**
 * Stub that logs only; no age check is performed.
 */
@Keep
public class AntiAddictionManagerTest implements AntiAddictionManager {

    @Override
    public void startUnderAgeCheck() {
        DBTLogger.LogD("COM-AntiAddictionManager", "Test startUnderAgeCheck");
    }
}
