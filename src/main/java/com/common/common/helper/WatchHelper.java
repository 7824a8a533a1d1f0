/*
 * Lazily created singleton that passes watch-link requests (connect, message send and receive,
 * file send, cancel and progress query) to a WatchProvider obtained from the router. The provider
 * is looked up once, in the constructor, and kept; if none is returned then, the instance stays
 * without one for its lifetime. In that case each callback method invokes its callback once with 0
 * and returns, and the progress query returns 0, so callers get an answer instead of silence.
 */
package com.common.common.helper;

import com.common.route.watch.WatchProvider;
import com.common.route.watch.callback.CancelFileTransferCallback;
import com.common.route.watch.callback.InitWatchConnectCallback;
import com.common.route.watch.callback.ReceiveDataFromWatchCallBack;
import com.common.route.watch.callback.SendDataToWatchCallback;
import com.fendarel.Router;

public class WatchHelper {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile WatchHelper mInstance;

    private WatchProvider watchProvider;

    private WatchHelper() {
        watchProvider = Router.getInstance().getSingleProvider(WatchProvider.class);
    }

    public static WatchHelper getInstance() {
        // The first check skips locking once the instance exists; the second check inside the lock
        // stops two threads that both saw null from constructing twice.
        if (mInstance == null) {
            synchronized (WatchHelper.class) {
                if (mInstance == null) {
                    mInstance = new WatchHelper();
                }
            }
        }
        return mInstance;
    }

    /**
     * 与手表端建立通道
     */
    public void initWatchConnect(InitWatchConnectCallback initWatchConnectCallback) {
        // Null callbacks are skipped in this fallback; with a provider present the callback
        // reference is handed over as given.
        if (watchProvider == null) {
            if (initWatchConnectCallback != null) {
                initWatchConnectCallback.onConnected(0);
            }
            return;
        }
        watchProvider.initWatchConnect(initWatchConnectCallback);
    }


    /**
     * 发送消息到手表端
     */
    public void sendMessageToWatch(String message, SendDataToWatchCallback sendDataToWatchCallback) {
        if (watchProvider == null) {
            if (sendDataToWatchCallback != null) {
                sendDataToWatchCallback.onSendResult(0);
            }
            return;
        }
        watchProvider.sendMessageToWatch(message, sendDataToWatchCallback);
    }

    /**
     * 接收手表端消息
     */
    public void receiveMessageFromWatch(ReceiveDataFromWatchCallBack receiveDataFromWatchCallBack) {
        if (watchProvider == null) {
            if (receiveDataFromWatchCallBack != null) {
                receiveDataFromWatchCallBack.onConnect(0);
            }
            return;
        }
        watchProvider.receiveMessageFromWatch(receiveDataFromWatchCallBack);
    }

    /**
     * 发送文件到手表端
     */
    public void sendFileToWatch(String filePath, SendDataToWatchCallback sendDataToWatchCallback) {
        if (watchProvider == null) {
            if (sendDataToWatchCallback != null) {
                sendDataToWatchCallback.onSendResult(0);
            }
            return;
        }
        watchProvider.sendFileToWatch(filePath, sendDataToWatchCallback);
    }

    /**
     * 取消发送文件到手表
     */
    public void cancelFileToWatch(String filePath, CancelFileTransferCallback cancelFileTransferCallback) {
        if (watchProvider == null) {
            if (cancelFileTransferCallback != null) {
                cancelFileTransferCallback.onCancelResult(0);
            }
            return;
        }
        watchProvider.cancelFileToWatch(filePath, cancelFileTransferCallback);
    }

    /**
     * 查询发送文件到手表进度
     */
    public long querySendFileToWatchProgress(String filePath) {
        if (watchProvider == null) {
            return 0;
        }
        return watchProvider.querySendFileToWatchProgress(filePath);
    }
}
