/*
 * Declares one method, so a lambda fits; onConnect reports the channel result as an int.
 */
package com.common.route.watch.callback;

/**
 * Callback for receiving messages from the watch; onConnect reports the channel state (0 when no
 * provider).
 */
public interface ReceiveDataFromWatchCallBack {
    void onConnect(int result);
}
