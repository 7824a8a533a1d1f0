/*
 * Declares one method, so a lambda fits; the int is the connect result.
 */
package com.common.route.watch.callback;

/**
 * Callback with the result of opening the channel to the watch (0 when no provider).
 */
public interface InitWatchConnectCallback {
    void onConnected(int result);
}
