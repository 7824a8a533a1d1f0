/*
 * Router contract with an asynchronous and a synchronous upload of a local file to a storage path,
 * both reporting through OnUploadListener.
 */
package com.common.route.oss;

import com.fendarel.service.IProvider;

/**
 * Contract for the OSS (cloud object storage) file-upload module, reached through the router.
 */
public interface OSSProvider extends IProvider {
    void uploadFileAsync(int localBucketIndex, String localFilePath, String ossFilePath, String ossBucketIndex, boolean expiredTime, OnUploadListener onUploadListener);

    /**
     * Takes the same argument types, in the same order, as uploadFileAsync.
     */
    void uploadFile(int localBucket, String localFilePath, String ossFilePath, String ossBucket, boolean expiredTime, OnUploadListener onUploadListener);

    /**
     * Listener handed to the upload calls; no code in the checkout calls or implements any member
     * of it.
     */
    interface OnUploadListener {
    }
}
