/*
 * Downloads a pack on a background worker and passes the stream to ComZipFile, which replaces the
 * type's folder; the count grows only when an unpack succeeds.
 */
package com.renralin.api.file;

import android.content.Context;
import android.text.TextUtils;

import com.renralin.api.utils.Logger;
import com.common.common.workmanager.CMWorkManager;
import com.common.common.workmanager.NamedRunnable;

import java.io.InputStream;
import java.net.URL;

/**
 * Downloads the ad resource packs of the local config and unpacks each into its type's folder,
 * counting the packs unpacked.
 */
public class DownLoaderUtil {
    private static final String TAG = "DownLoaderUtil";
    /**
     * Incremented from worker threads under this object's lock.
     */
    private int mDownLoadValue;

    /** Sets the count of unpacked packs (0 before a new round). */
    public void setDownLoadValue(int value) {
        mDownLoadValue = value;
    }

    public void unPackLoadZip(Context ctx, final String url, final String type) {
        // An empty url starts no work at all.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        CMWorkManager.runCache(new NamedRunnable("ad-api-zip") {
            @Override
            protected void execute() {
                try {
                    // unPackZipFile closes the stream; a failure to open it lands in the catch and
                    // is only logged.
                    InputStream in = new URL(url).openStream();
                    if (ComZipFile.unPackZipFile(type, true, in)) {
                        synchronized (DownLoaderUtil.this) {
                            mDownLoadValue++;
                        }
                        Logger.LogD(TAG, "unPackLoadZip " + type + " count : " + mDownLoadValue);
                    }
                } catch (Exception e) {
                    Logger.LogD(TAG, "unPackLoadZip e : " + e.getMessage());
                }
            }
        });
    }
}
