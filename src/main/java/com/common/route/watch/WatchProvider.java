/*
 * Identifies a file transfer by its path: the same path string sends, cancels and queries
 * progress, which returns a long. Each other outcome comes back through its own callback with an
 * int result, and receiveMessageFromWatch registers a receiver rather than returning data.
 */
package com.common.route.watch;

import com.common.route.watch.callback.CancelFileTransferCallback;
import com.common.route.watch.callback.InitWatchConnectCallback;
import com.common.route.watch.callback.ReceiveDataFromWatchCallBack;
import com.common.route.watch.callback.SendDataToWatchCallback;
import com.fendarel.service.IProvider;

/**
 * Contract for the smart-watch link module (messages and files to and from the watch), reached
 * through the router.
 */
public interface WatchProvider extends IProvider {
    void initWatchConnect(InitWatchConnectCallback initWatchConnectCallback);

    void sendMessageToWatch(String message, SendDataToWatchCallback sendDataToWatchCallback);

    void receiveMessageFromWatch(ReceiveDataFromWatchCallBack receiveDataFromWatchCallBack);

    void sendFileToWatch(String filePath, SendDataToWatchCallback sendDataToWatchCallback);

    void cancelFileToWatch(String filePath, CancelFileTransferCallback cancelFileTransferCallback);

    long querySendFileToWatchProgress(String filePath);
}
