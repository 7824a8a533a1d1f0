/*
 * Runs a zip extraction as a task handed to CMWorkManager.runCache and reports the result through
 * UnPackStateListener. Paths starting with ZipUtils.ASSET_FILE_PREFIX are read from app assets and
 * any other path from the file system. Both extract into a folder named after the archive under
 * outputPath.
 */
package com.common.common.zipfile;

import android.text.TextUtils;

import com.common.common.workmanager.CMWorkManager;
import com.common.common.workmanager.NamedRunnable;

/**
 * @decs: 解压缩工具
 */
public class UnZipHelper {

    private static final String TAG = "UnZipHelper";
    private static volatile UnZipHelper mInstance = null;


    private UnZipHelper() {
    }

    /**
     * Double-checked locking; the volatile field keeps other threads from seeing a partly built
     * instance.
     */
    public static UnZipHelper getInstance() {
        if (mInstance == null) {
            synchronized (UnZipHelper.class) {
                if (mInstance == null) {
                    mInstance = new UnZipHelper();
                }
            }
        }
        return mInstance;
    }

    /**
     * 解压zip文件到特定目录，----异步
     *
     * @param zipPath    资源文件路径 支持assets目录:@assets/path/xxx.zip 代表assets目录下的路径为path/xxx.zip
     * @param outputPath 解压输出根路径（一般为cache目录）如:/data/data/your_pkg_name/cache
     * @param listener   解压结果回调
     */
    public void unZipFile(final String zipPath, final String outputPath, final UnPackStateListener listener) {

        CMWorkManager.runCache(new NamedRunnable("common-UnZipHelper") {
            @Override
            public void execute() {
                try {
                    if (!TextUtils.isEmpty(zipPath)) {
                        String path;
                        if (zipPath.startsWith(ZipUtils.ASSET_FILE_PREFIX)) {
                            path = ZipUtils.unZipAssetsFile(zipPath, outputPath);
                        } else {
                            path = ZipUtils.unZipCacheFile(zipPath, outputPath);
                        }
                        // path is the canonical folder the archive was unpacked into, e.g.
                        // outputPath/xxx for xxx.zip.
                        listener.onSuccess(path);
                    } else {
                        listener.onFailure("zipPath is null");
                    }
                } catch (UnZipException e) {
                    e.printStackTrace();
                    // Only UnZipException is caught; ZipUtils wraps read and write errors into it,
                    // so invalid paths and I/O failures both end here.
                    listener.onFailure(e.getMessage());
                }
            }
        });
    }


}
