package com.weltaria.common.managers;

import androidx.annotation.Keep;

import com.weltaria.common.utils.DBTLogger;

@Keep
public class PrivacyRecallManagerTest implements PrivacyRecallManager {
    @Override
    public boolean showPrivacyRecall() {
        // Returns false, meaning no privacy recall dialog is shown.
        DBTLogger.LogD("DBT-PrivacyRecallManager", "Test showPrivacyRecall");
        return false;
    }

    @Override
    public void openPrivacyRecallAct() {
        DBTLogger.LogD("DBT-PrivacyRecallManager", "Test openPrivacyRecallAct");
    }
}
