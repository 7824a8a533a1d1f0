package com.weltaria.common.managers;

import android.content.Context;

import androidx.annotation.Keep;

import com.weltaria.common.utils.DBTLogger;

/**
 * Stub implementation that only logs when the first scene finishes loading.
 */
@Keep
public class AnnouncementManagerTest implements AnnouncementManager {
    @Override
    public void initInGameFirstSceneLoadEnd(Context applicationContext) {
        log("initInGameFirstSceneLoadEnd");
    }

    private void log(String rem) {
        DBTLogger.LogD("COM-AnnouncementManager", "test-" + rem);
    }
}
