/*
 * Keeps a single NDContextConfig for the process: the first getInstance call creates it, and every
 * later call returns that same object.
 */
package com.common.newstatistic;

import android.content.Context;

/**
 * The one statistics context of the app; UserInfoDataHandle makes sure it exists before its
 * worker threads start.
 */
public class NDContextConfig {
    private static NDContextConfig instance;

    public static synchronized NDContextConfig getInstance(Context context) {
        if (instance == null) {
            instance = new NDContextConfig();
        }
        return instance;
    }
}
