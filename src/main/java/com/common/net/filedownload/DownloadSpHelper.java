/*
 * Persists each download's written byte count in the default MMKV instance under DOWNLOAD_ID plus
 * the task id, so DownloadRunnable can resume after a restart. It is a lazily created singleton,
 * and its two methods are synchronized.
 */
package com.common.net.filedownload;

import com.tencent.mmkv.MMKV;

public class DownloadSpHelper   {

    public static final String DOWNLOAD_ID = "com_download_id_";
    private static DownloadSpHelper mInstance;

    public static DownloadSpHelper getInstance() {
        if (mInstance == null) {
            synchronized (DownloadSpHelper.class) {
                if (mInstance == null) {
                    mInstance = new DownloadSpHelper();
                }
            }
        }
        return mInstance;
    }


    public synchronized long loadCurDownloadLength(int downloadId) {


        MMKV mmkv = MMKV.defaultMMKV();
        // For id 42 the key is "com_download_id_42"; the default of 0 means no resumable data.
        long length = mmkv.decodeLong(DOWNLOAD_ID + downloadId, 0);


        return length;
    }


    public synchronized void setCurDownloadLength(int downloadId, long length) {

        MMKV mmkv = MMKV.defaultMMKV();
        mmkv.encode(DOWNLOAD_ID + downloadId, length);
    }
}
