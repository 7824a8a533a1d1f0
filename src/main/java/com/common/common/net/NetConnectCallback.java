/*
 * onResult says whether the asynchronous connectivity check found a connection.
 */
package com.common.common.net;

/**
 * NetworkManager.isConnectingNetAsy 的结果回调
 */
public interface NetConnectCallback {
    void onResult(boolean connect);
}
