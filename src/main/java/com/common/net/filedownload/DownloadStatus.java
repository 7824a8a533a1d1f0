/*
 * The four states a download task reports through getDownloadStatus.
 */
package com.common.net.filedownload;

public enum DownloadStatus {
    DOWNLOAD_PENDING,
    DOWNLOADING,
    DOWNLOAD_SUCCESS,
    DOWNLOAD_FAILED
}
