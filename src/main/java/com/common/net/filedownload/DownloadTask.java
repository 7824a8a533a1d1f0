/*
 * Holds the settings of one download, namely URL, file name, save path, headers and tag, plus the
 * status and listener that DownloadRunnable updates while it runs. Setters return the task so
 * calls can be chained. The name defaults to the last URL segment and the path to the default
 * download directory. getId derives an id from the URL and the full file path through
 * DownloadUtils.generateId and caches it once nonzero, so path or name changes made after that
 * call do not change the id.
 */
package com.common.net.filedownload;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.common.net.utils.NLog;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;

@Keep
public class DownloadTask implements BaseDownloadTaskIml, Serializable {


    public static final String TAG = "FileDownloader-DownloadTask";

    private String mUrl = null;
    private String mTag;
    private int mId;
    private String mFilename;//文件名字
    private String mPath;//文件路径 1、文件地址 2、文件的根目录 (取决于 mPathAsDirectory)
    /**
     * True means mPath is a directory that mFilename is appended to; false means mPath is already
     * the full file path.
     */
    private boolean mPathAsDirectory = true;
    private HashMap<String, String> mHeaderMap; //下载链接 参数
    private DownloadStatus mDownloadStatus = DownloadStatus.DOWNLOAD_PENDING;

    private DownloadListener mListener;

    public DownloadTask(String url) {

        // With an empty URL, mUrl stays null and the name and path stay unset, so getId returns 0
        // and DownloadRunnable reports a failure.
        if (TextUtils.isEmpty(url)) {
            if (mListener != null) {
                mListener.failed(this, "下载链接不能为空");
            }
            NLog.e(TAG, "下载链接不能为空");
            return;
        }

        mUrl = url;
        // Takes the text after the last slash, e.g. ".../files/a.apk" gives "a.apk".
        mFilename = url.substring(url.lastIndexOf("/") + 1);
        mPath = DownloadUtils.loadDefaultDownloadPath(DownloadManager.mContext);
    }

    protected void setListener(DownloadListener listener) {
        mListener = listener;
    }

    protected DownloadListener getListener() {
        return mListener;
    }

    @Override
    public String getUrl() {
        return mUrl;
    }

    @Override
    public String getTag() {
        return mTag;
    }

    @Override
    public String getFilename() {
        return mFilename;
    }

    @Override
    public DownloadStatus getDownloadStatus() {
        return mDownloadStatus;
    }

    protected void setDownloadStatus(DownloadStatus downloadStatus) {
        this.mDownloadStatus = downloadStatus;
    }


    @Override
    public HashMap<String, String> getHeaders() {
        return mHeaderMap;
    }

    @Override
    public String getPath() {
        return mPath;
    }

    @Override
    public boolean isPathAsDirectory() {
        return mPathAsDirectory;
    }

    @Override
    public int getId() {

        // Tasks without a URL all share id 0.
        if (TextUtils.isEmpty(this.mUrl)) {
            return 0;
        }

        if (this.mId != 0) {
            return this.mId;
        }

        String path = this.mPath;
        // Builds the same full path as DownloadRunnable.setDownloadStart, so the id follows the
        // actual target file.
        if (this.mPathAsDirectory) {
            path = this.mPath + File.separator + mFilename;
        }

        this.mId = DownloadUtils.generateId(this.mUrl, path, this.mPathAsDirectory);
        return this.mId;
    }

    @Override
    public DownloadTask setTag(String s) {
        mTag = s;
        return this;
    }

    @Override
    public DownloadTask setFileName(String filename) {

        if (TextUtils.isEmpty(filename)) {
            return this;
        }

        mFilename = filename;
        return this;
    }

    @Override
    public DownloadTask setPath(String path) {
        // The one-argument form treats the path as a full file path.
        return setPath(path, false);
    }

    @Override
    public DownloadTask setPath(String path, boolean pathAsDirectory) {

        if (TextUtils.isEmpty(path)) {
            return this;
        }

        mPath = path;
        mPathAsDirectory = pathAsDirectory;

        if (!pathAsDirectory) {

            // The file name comes from the path itself, e.g. "/sdcard/dl/a.apk" gives "a.apk".
            mFilename = new File(mPath).getName();
        }

        return this;
    }

    @Override
    public DownloadTask addHeader(final String key, final String value) {

        // An empty key or value is logged and ignored, and a repeated key replaces the earlier
        // value.
        if (TextUtils.isEmpty(key)) {
            NLog.e(TAG, "key 不能为空");
            return this;
        }

        if (TextUtils.isEmpty(value)) {
            NLog.e(TAG, "value 不能为空");
            return this;
        }

        if (mHeaderMap == null) {
            mHeaderMap = new HashMap<>();
        }

        mHeaderMap.put(key, value);

        return this;
    }
}
