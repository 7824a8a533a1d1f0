/*
 * Carries only a failure method with code and message; success has no method here.
 */
package com.common.route.pay.callback;

/**
 * Callback for PayProvider.uploadGameData; PayManagerHelper reports fail(0, "") when no pay
 * provider is registered.
 */
public interface UploadGameDataCallback {
    void fail(int code, String msg);
}
