/*
 * Declares one method, so a lambda fits; the int is the send result.
 */
package com.common.route.watch.callback;

/**
 * Callback with the result of sending a message or file to the watch (0 when no provider).
 */
public interface SendDataToWatchCallback {
    void onSendResult(int result);
}
