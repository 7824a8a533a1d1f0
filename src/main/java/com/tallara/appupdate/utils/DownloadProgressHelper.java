/*
 * Lazily created singleton that persists the resume state of one download, the file name and the
 * byte count written so far. Both live in the default MMKV store, so they survive restarts.
 */
package com.tallara.appupdate.utils;

import com.tencent.mmkv.MMKV;

public class DownloadProgressHelper {
    public static final String DOWNLOAD_FILE_NAME = "update_download_file_name";
    public static final String DOWNLOAD_LENGTH = "update_download_length";
    private static DownloadProgressHelper mInstance;

    public static DownloadProgressHelper getInstance() {
        if (mInstance == null) {
            synchronized (DownloadProgressHelper.class) {
                if (mInstance == null) {
                    mInstance = new DownloadProgressHelper();
                }
            }
        }
        return mInstance;
    }

    public void deleteProgress() {
        setCurDownloadFileName("");
        setCurDownloadLength(0);
    }

    public String loadCurDownloadFileName() {
        return MMKV.defaultMMKV().decodeString(DOWNLOAD_FILE_NAME, "");
    }

    public long loadCurDownloadLength() {
        return MMKV.defaultMMKV().decodeLong(DOWNLOAD_LENGTH, 0);
    }

    /**
     * Any name change, including clearing it, also zeroes the length, so a stored length always
     * belongs to the stored name.
     */
    public void setCurDownloadFileName(String downloadFileName) {
        MMKV.defaultMMKV().encode(DOWNLOAD_FILE_NAME, downloadFileName);
        //更换下载文件的时候，将下载进度重置为0
        setCurDownloadLength(0);
    }

    public void setCurDownloadLength(long downloadLength) {
        MMKV.defaultMMKV().encode(DOWNLOAD_LENGTH, downloadLength);
    }
}
