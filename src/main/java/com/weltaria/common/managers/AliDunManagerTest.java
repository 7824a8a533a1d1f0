package com.weltaria.common.managers;

import android.content.Context;

import androidx.annotation.Keep;

import com.weltaria.common.utils.DBTLogger;

@Keep
public class AliDunManagerTest implements AliDunManager {
    @Override
    public void init(Context context) {
        log("init");
    }

    @Override
    public void initApplication(Context context) {
        log("initApplication");
    }

    @Override
    public String getSecuritySession() {
        log("getSecuritySession");
        // Returns an empty string rather than null, so callers receive a non-null but empty
        // session.
        return "";
    }

    private void log(String rem) {
        DBTLogger.LogD("COM-AliDunManager", "test-" + rem);
    }
}
