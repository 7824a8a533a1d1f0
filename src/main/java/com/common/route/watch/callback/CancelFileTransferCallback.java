/*
 * Declares one method, so a lambda fits; the int is the cancel result.
 */
package com.common.route.watch.callback;

/**
 * Callback with the result of cancelling a file transfer to the watch (0 when no provider).
 */
public interface CancelFileTransferCallback {
    void onCancelResult(int result);
}
