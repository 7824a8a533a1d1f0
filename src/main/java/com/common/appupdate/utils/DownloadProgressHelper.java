/*
 * Persists the resume state of one download in the default MMKV store: the current file name and
 * the number of bytes already written. Saving a name always resets the length to 0, so a stored
 * length only counts for the name saved with it, and deleteProgress clears both.
 */
package com.common.appupdate.utils;

import com.tencent.mmkv.MMKV;

/**
 * 功能：断点下载保存的信息以及清楚逻辑
 */
public class DownloadProgressHelper {
    //当前下载的文件名字
    public static final String DOWNLOAD_FILE_NAME = "update_download_file_name";
    //当前已下载的长度
    public static final String DOWNLOAD_LENGTH = "update_download_length";

    private static DownloadProgressHelper mInstance;

    /**
     * Singleton created lazily with double-checked locking. The instance holds no fields; every
     * value lives in MMKV.
     */
    public static DownloadProgressHelper getInstance() {
        if (null == mInstance) {
            synchronized (DownloadProgressHelper.class) {
                if (null == mInstance) {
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

    public void setCurDownloadFileName(String loadFileName) {
        MMKV.defaultMMKV().encode(DOWNLOAD_FILE_NAME, loadFileName);
        setCurDownloadLength(0);
    }

    public void setCurDownloadLength(long loadLocalLength) {
        MMKV.defaultMMKV().encode(DOWNLOAD_LENGTH, loadLocalLength);
    }
}
