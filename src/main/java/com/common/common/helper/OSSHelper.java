package com.common.common.helper;

import com.common.route.oss.OSSProvider;
import com.fendarel.Router;

public class OSSHelper {
    private static OSSProvider ossProvider;

    /**
     * Caches only a successful lookup; a null result is retried on the next call.
     */
    private static OSSProvider getProvider() {
        if (ossProvider == null) {
            ossProvider = Router.getInstance().getSingleProvider(OSSProvider.class);
        }
        return ossProvider;
    }

    /**
     * 异步上传文件到OSS
     *
     * @param localBucketIndex            本地存储桶名称索引
     * @param localFilePath        本地文件路径
     * @param ossFilePath       云OSS中的文件路径
     * @param ossBucketIndex            云OSS中的存储桶名称索引
     * @param onUploadListener     上传监听器
     */
    public static void uploadFileAsync(int localBucketIndex, String localFilePath, String ossFilePath, String ossBucketIndex, boolean expiredTime, OSSProvider.OnUploadListener onUploadListener) {
        // Without a provider the upload is skipped and onUploadListener is never called, so
        // callers waiting on it get no callback.
        OSSProvider ossProvider1 = getProvider();
        if (null != ossProvider1) ossProvider1.uploadFileAsync(localBucketIndex, localFilePath, ossFilePath, ossBucketIndex, expiredTime, onUploadListener);
    }

    /**
     * 上传文件到OSS
     *
     * @param localBucket     本地存储桶名称索引
     * @param localFilePath        本地文件路径
     * @param ossFilePath       云OSS中的文件路径
     * @param ossBucket         云OSS中的存储桶名称索引
     * @param onUploadListener     上传监听器
     */
    public static void uploadFile(int localBucket, String localFilePath, String ossFilePath, String ossBucket, boolean expiredTime, OSSProvider.OnUploadListener onUploadListener) {
        OSSProvider ossProvider1 = getProvider();
        // Same as the async variant: no provider means no upload and no listener callback.
        if (null != ossProvider1) ossProvider1.uploadFile(localBucket, localFilePath, ossFilePath, ossBucket, expiredTime, onUploadListener);
    }

    /** @noinspection all*/
    public static boolean isSupportOss() {
        // Also triggers the lazy lookup, so later calls can use the cached provider.
        return null != getProvider();
    }
}
