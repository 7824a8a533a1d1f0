package com.weltaria.common.managers;

import android.content.Context;

import androidx.annotation.Keep;

import com.weltaria.common.utils.DBTLogger;

import java.io.File;

@Keep
public class SetupManagerTest implements SetupManager {
    @Override
    public int setupFile(Context context, File file) {
        // A null file throws NullPointerException here, before anything is logged.
        DBTLogger.LogD("COM-SetupManager", "setup file:" + file.getAbsolutePath());
        return 0;
    }
}
