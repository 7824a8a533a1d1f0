/*
 * Reads the crash-reporting DSN from the ads constants under the key SentryDsn, with null as the
 * default value. It passes that DSN with the current application to SentryManager's init.
 */
package com.lorlatra.common.tasks;

import com.lorlatra.common.tasker.CurrentMainThreadTask;
import com.weltaria.ad.AdsContantReader;
import com.weltaria.common.UserApp;
import com.weltaria.common.managers.DBTClient;
import com.weltaria.common.managers.SentryManager;

/**
 * 开屏时，初始化崩溃收集。
 */
public class SentryInitTask extends CurrentMainThreadTask {

    @Override
    public void run() {
        String Sentry_dsn = AdsContantReader.getAdsContantValueString("SentryDsn",null);
        DBTClient.getManager(SentryManager.class).init(UserApp.curApp(),Sentry_dsn);
    }
}
