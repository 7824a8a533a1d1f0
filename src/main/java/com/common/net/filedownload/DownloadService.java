/*
 * Bound service that owns a single DownloadThreadPool and feeds it through DownloadBinder. Callers
 * bind with bindService and use the returned binder. startAll wraps each task in a new
 * DownloadRunnable, creating the pool on first use, and the cancel methods forward to the pool by
 * id, by tag or for all tasks.
 */
package com.common.net.filedownload;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.common.net.utils.NLog;

public class DownloadService extends Service {


    /**
     * Static flag set right after binding is requested, before the connection is established, and
     * cleared in onUnbind.
     */
    public static boolean isRunning = false;
    private static final String TAG = "FileDownloader-DownloadService";

    private final DownloadBinder binder = new DownloadBinder();


    public static void bindService(Context context, ServiceConnection connection) {

        NLog.i(TAG, "bindService");
        context.bindService(new Intent(context, DownloadService.class), connection, Context.BIND_AUTO_CREATE);
        isRunning = true;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        NLog.i(TAG, "onCreate");
    }

    @Override
    public void onDestroy() {

        NLog.i(TAG, "onDestroy");
        super.onDestroy();
    }


    @Override
    public boolean onUnbind(Intent intent) {

        NLog.i(TAG, "onUnbind");
        isRunning = false;
        return super.onUnbind(intent);
    }

    /**
     * Created lazily by the first startAll and null until then, so the cancel methods do nothing
     * before any download has started.
     */
    private DownloadThreadPool mThreadPool;


    public class DownloadBinder extends Binder {





        public void startAll(DownloadTask[] tasks, int mTogetherMaxNum) {

            NLog.i(TAG, "startAllDownload" + "...mTogetherMaxNum.>" + mTogetherMaxNum);

            if (mThreadPool == null) {

                mThreadPool = new DownloadThreadPool(mTogetherMaxNum);
            } else {

                // Later calls keep the existing pool and only change its maximum number of
                // concurrent downloads.
                NLog.i(TAG, "setMaxNetworkThreadCount.>" + mThreadPool.setMaxNetworkThreadCount(mTogetherMaxNum));
            }

            for (DownloadTask task : tasks) {

                // Each call makes a new runnable for each task passed in.
                DownloadRunnable runnable = new DownloadRunnable(task);
                mThreadPool.execute(runnable);
            }

        }


        public void cancelDownload(int id) {

            if (mThreadPool != null) {

                mThreadPool.cancel(id);
            }

        }

        public void cancelDownload(String id) {

            if (mThreadPool != null) {

                mThreadPool.cancelByTag(id);
            }

        }

        public void cancelAll() {

            if (mThreadPool != null) {

                mThreadPool.cancelAll();
            }
        }

        public DownloadThreadPool getCurThreadPool() {
            return mThreadPool;
        }
    }

}
