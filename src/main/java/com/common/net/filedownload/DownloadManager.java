/*
 * Builds a batch of download tasks from task objects or URL strings, records how many may run at
 * once, and hands the batch to a bound DownloadService. Each builder method replaces the task
 * array and returns this, so calls chain. init must run before startDownload, because binding uses
 * the static context. startDownload wraps each task's listener so success and failure reach the
 * caller's listener and are also collected; when the binder's current thread pool reports an
 * exactSize() of zero, the collected list goes to allCompleted. Cancel calls do nothing until the
 * service connection has delivered the binder.
 */
package com.common.net.filedownload;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;

import com.common.net.utils.NLog;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;

/**
 * description: 下载管理，提供可串联方式调用
 * 1、可添加task任务，或者直接添加path地址
 * 2、可选择并行、串行
 * 3、可统一设置path、tag
 *
 */
public class DownloadManager {
    public static final String TAG = "FileDownloader-DownloadManager";
    /**
     * Static and shared by every instance; startDownload passes it to DownloadService.bindService.
     */
    public static Context mContext;//初始化时赋值
    //同时下载最大任务数----默认5个
    public static final int DEFAULT_DOWNLOAD_MAX_NUM = 5;

    /**
     * Stays null until onServiceConnected, so the cancel methods and checkIsAllComplete test it
     * first.
     */
    private DownloadService.DownloadBinder mDownloadBinder;//下载控制器
    /**
     * Overwritten by each download* call, so only the last call's tasks are started.
     */
    private DownloadTask[] tasks;//下载的所有任务
    /**
     * Serial methods set this to 1, and values below 1 are replaced by 5; the download* methods
     * without maxNum leave it as it is.
     */
    private int mTogetherMaxNum = DEFAULT_DOWNLOAD_MAX_NUM;
    private String mSaveParentPath;
    /**
     * When null, bindDownloadInfo installs no wrapper listener, so nothing is collected and
     * allCompleted never fires.
     */
    private DownloadListener mTarget;
    private String mTag;
    /**
     * Holds both succeeded and failed tasks, in the order their callbacks arrive.
     */
    private ArrayList<DownloadTask> mCompleteTaskList;

    /**
     * 绑定监听
     */
    private void bindDownloadInfo() {
        // A for-each over a null array throws NullPointerException, so a download* call must come
        // before startDownload.
        for (DownloadTask task : tasks) {
            if (mTarget != null) {
                task.setListener(new DownloadListener() {

                    @Override
                    public void failed(DownloadTask task, String msg) {
                        mTarget.failed(task, msg);
                        // A failure counts toward batch completion the same way a success does.
                        checkIsAllComplete(task);
                    }

                    @Override
                    public void progress(DownloadTask task, long currentOffset, long total) {
                        mTarget.progress(task, currentOffset, total);
                    }

                    @Override
                    public void started(DownloadTask task) {
                        mTarget.started(task);
                    }

                    @Override
                    public void success(DownloadTask task) {
                        mTarget.success(task);
                        checkIsAllComplete(task);
                    }
                });
            }

            // Tag and path are applied only when non-empty, so values already set on a task are
            // kept otherwise.
            if (!TextUtils.isEmpty(mTag)) {
                task.setTag(mTag);
            }

            if (!TextUtils.isEmpty(mSaveParentPath))
                task.setPath(mSaveParentPath, true);
        }

    }

    public DownloadManager() {
    }

    public DownloadManager(DownloadListener target) {
        mTarget = target;
    }


    /**
     * 初始化
     */
    public static void init(Context context) {
        // MMKV must be initialized with a context before use, so this runs during init.
        mContext = context;
        NLog.i(TAG, "init  .>");
        //初始化MMkv
        MMKV.initialize(context);
    }

    /**
     * 串行下载，按照队列顺序一个依次下载
     */
    public DownloadManager downloadSerial(DownloadTask... tasks) {
        NLog.d(TAG, "downloadSerial..length>" + tasks.length);
        this.tasks = tasks;
        // A limit of 1 is what makes the batch run one task at a time when passed to startAll.
        mTogetherMaxNum = 1;
        return this;
    }

    public DownloadManager downloadSerial(List<DownloadTask> tasks) {
        NLog.d(TAG, "downloadSerial..size>" + tasks.size());
        mTogetherMaxNum = 1;
        // The array is sized exactly to the list, so toArray fills it in place.
        this.tasks = new DownloadTask[tasks.size()];
        tasks.toArray(this.tasks);
        return this;
    }

    /**
     * 串行下载——按URL下载
     */
    public DownloadManager downloadSerialUrl(String... url) {
        NLog.d(TAG, "downloadSerial..length>" + url.length);
        mTogetherMaxNum = 1;
        changeStringToTaskList(url);
        return this;
    }

    public DownloadManager downloadSerialUrl(List<String> url) {
        NLog.d(TAG, "downloadSerial..size>" + url.size());
        mTogetherMaxNum = 1;
        changeStringToTaskList(url);
        return this;
    }

    /**
     * 并行下载---按照传入的数量同时下载
     */
    public DownloadManager downloadTogether(DownloadTask... tasks) {
        NLog.d(TAG, "downloadTogether..length>" + tasks.length);
        this.tasks = tasks;
        return this;
    }

    public DownloadManager downloadTogether(List<DownloadTask> list) {
        NLog.d(TAG, "downloadTogether..size>" + list.size());
        this.tasks = new DownloadTask[list.size()];
        list.toArray(this.tasks);
        return this;
    }


    /**
     * 并行下载---按照传入的数量同时下载——按URL下载
     */
    public DownloadManager downloadTogetherUrl(String... url) {
        NLog.d(TAG, "downloadTogetherUrl..length>" + url.length);
        changeStringToTaskList(url);
        return this;
    }

    public DownloadManager downloadTogetherUrl(List<String> url) {
        NLog.d(TAG, "downloadTogetherUrl..size>" + url.size());
        changeStringToTaskList(url);
        return this;
    }

    /**
     * 自定义并行下载任务
     */
    public DownloadManager downloadTogetherUrl(int maxNum, String... url) {
        // For example, maxNum 0 logs an error and becomes 5 instead of being rejected.
        if (maxNum < 1) {
            NLog.e(TAG, "最大同时下载数不可小于1");
            maxNum = DEFAULT_DOWNLOAD_MAX_NUM;
        }
        mTogetherMaxNum = maxNum;
        NLog.d(TAG, "downloadTogetherUrl..length>" + url.length);
        changeStringToTaskList(url);
        return this;
    }

    /**
     * 自定义并行下载任务
     */
    public DownloadManager downloadTogether(int maxNum, DownloadTask... task) {
        if (maxNum < 1) {
            NLog.e(TAG, "最大同时下载数不可小于1");
            maxNum = DEFAULT_DOWNLOAD_MAX_NUM;
        }
        mTogetherMaxNum = maxNum;
        NLog.d(TAG, "downloadTogether..length>" + task.length);
        tasks = task;
        return this;
    }

    /**
     * 自定义并行下载任务
     */
    public DownloadManager downloadTogetherUrl(int maxNum, List<String> list) {
        if (maxNum < 1) {
            NLog.e(TAG, "最大同时下载数不可小于1");
            maxNum = DEFAULT_DOWNLOAD_MAX_NUM;
        }
        mTogetherMaxNum = maxNum;
        NLog.d(TAG, "downloadTogetherUrl..length>" + list.size());
        changeStringToTaskList(list);
        return this;
    }

    /**
     * 自定义并行下载任务
     */
    public DownloadManager downloadTogether(int maxNum, List<DownloadTask> list) {
        if (maxNum < 1) {
            NLog.e(TAG, "最大同时下载数不可小于1");
            maxNum = DEFAULT_DOWNLOAD_MAX_NUM;
        }
        mTogetherMaxNum = maxNum;
        NLog.d(TAG, "downloadTogether..size>" + list.size());
        this.tasks = new DownloadTask[list.size()];
        list.toArray(this.tasks);
        return this;
    }

    /**
     * 立即下载
     */
    public void startDownload() {
        NLog.d(TAG, "startDownload..>");
        // Created fresh on each start so a restart does not carry tasks over from the previous
        // batch.
        mCompleteTaskList = new ArrayList<>();

        //绑定需要下载回调信息到Task中
        bindDownloadInfo();

        // Binding completes asynchronously, so startAll reads tasks and mTogetherMaxNum when the
        // connection arrives, not when startDownload is called.
        DownloadService.bindService(mContext, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                NLog.d(TAG, "onServiceConnected..>");
                mDownloadBinder = (DownloadService.DownloadBinder) service;
                //启动下载任务
                mDownloadBinder.startAll(tasks, mTogetherMaxNum);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                NLog.d(TAG, "onServiceDisconnected..>");
            }
        });
    }

    /**
     * Builds one DownloadTask per URL, in list order; duplicate URLs become separate tasks and an
     * empty list gives an empty array.
     */
    private void changeStringToTaskList(List<String> list) {
        int size = list.size();
        tasks = new DownloadTask[size];
        List<DownloadTask> task = new ArrayList<>();
        for (String url : list) {
            task.add(new DownloadTask(url));
        }
        task.toArray(tasks);
    }

    private void changeStringToTaskList(String... url) {
        int size = url.length;
        tasks = new DownloadTask[size];
        List<DownloadTask> task = new ArrayList<>();
        for (String s : url) {
            task.add(new DownloadTask(s));
        }
        task.toArray(tasks);
    }

    /**
     * 设置保存目录——相同的目录
     */
    public DownloadManager setSaveParentPath(String path) {
        mSaveParentPath = path;
        NLog.d(TAG, "setSaveParentPath..>" + path);
        return this;
    }

    /**
     * 将为同一个TAG
     */
    public DownloadManager setTag(String tag) {
        mTag = tag;
        NLog.d(TAG, "setTag..>" + tag);
        return this;
    }

    /**
     * 取消某一任务
     */
    public void cancelDownload(int index) {
        // The meaning of index is decided by the binder's cancelDownload(int).
        NLog.d(TAG, "cancelDownload..>" + index);
        if (mDownloadBinder != null)
            mDownloadBinder.cancelDownload(index);
    }

    /**
     * 取消某一类的任务
     */
    public void cancelDownload(String tag) {
        NLog.d(TAG, "cancelDownload ByTag..>" + tag);
        if (mDownloadBinder != null)
            mDownloadBinder.cancelDownload(tag);
    }

    /**
     * 取消所有任务
     */
    public void cancelAllDownload() {
        NLog.d(TAG, "cancelAllDownload..>");
        if (mDownloadBinder != null)
            mDownloadBinder.cancelAll();
    }

    /**
     * 任务到达临界点时，检测是否全部完成
     *
     * @param task 完成时，将已完成的任务加入到completeTask中
     */
    private void checkIsAllComplete(DownloadTask task) {
        NLog.d(TAG, "checkIsAllComplete..>");
        // Without a binder or pool, the task is not recorded and this call cannot fire
        // allCompleted.
        if (mDownloadBinder == null || mDownloadBinder.getCurThreadPool() == null)
            return;

        mCompleteTaskList.add(task);
        NLog.d(TAG, ".exactSize()..>" + mDownloadBinder.getCurThreadPool().exactSize());
        // Example: three tasks. If exactSize() gives 2 and then 1 after the first two callbacks,
        // nothing fires; when it gives 0 after the third, allCompleted receives all three tasks.
        boolean isAllComplete = mDownloadBinder.getCurThreadPool().exactSize() == 0;
        if (isAllComplete) {
            // mTarget is non-null here because this method is reached only through the wrapper
            // listener, which is installed only when mTarget is set.
            mTarget.allCompleted(mCompleteTaskList);
        }

    }

}
