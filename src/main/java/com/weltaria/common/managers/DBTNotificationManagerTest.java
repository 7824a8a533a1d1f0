package com.weltaria.common.managers;

import com.weltaria.common.utils.DBTLogger;

public class DBTNotificationManagerTest implements DBTNotificationManager {
    @Override
    public void showDelayNotify(String notifyType) {
        DBTLogger.LogD("COM-COMNotificationManager", "Test showDelayNotify..>" + notifyType);
    }

    @Override
    public void cancelCurNotify(String notifyType) {
        DBTLogger.LogD("COM-COMNotificationManager", "Test cancelCurNotify..>" + notifyType);
    }

    @Override
    public boolean getNotifyOpenState() {
        DBTLogger.LogD("COM-COMNotificationManager", "Test getNotifyOpenState..>");
        // Fixed result regardless of any system notification setting.
        return false;
    }
}
