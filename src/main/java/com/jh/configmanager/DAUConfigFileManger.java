/*
 * Reads the whole bundled config asset into one UTF-8 string. The instance is a lazily created
 * singleton, guarded by double-checked locking on a volatile field.
 */
package com.jh.configmanager;

import android.content.Context;

import com.jh.utils.DAULogger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Reads the ad config packed with the app (asset DAUAdsConfig.json).
 */
public class DAUConfigFileManger {
    private static final String CONFIG_FILE = "DAUAdsConfig.json";
    private static volatile DAUConfigFileManger instance;

    public static DAUConfigFileManger getInstance() {
        if (instance == null) {
            synchronized (DAUConfigFileManger.class) {
                if (instance == null) {
                    instance = new DAUConfigFileManger();
                }
            }
        }
        return instance;
    }

    /** The config text, or null when the app has none. */
    public String getConfigContant(Context context) {
        // Try-with-resources closes the asset stream on every path, including when reading fails.
        try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // Copies in 4096-byte chunks until read returns -1 at the end of the stream.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            DAULogger.LogDForConfig("no ad config " + e);
            return null;
        }
    }
}
