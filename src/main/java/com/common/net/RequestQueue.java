/*
 * Passes each added request straight to its own NetManager and stops that manager on stop(); it
 * holds no queue itself.
 */
package com.common.net;

public class RequestQueue {

    private final NetManager mNetManager;

    public RequestQueue() {
        this.mNetManager = new NetManager();
    }

    public <T> void add(Request<T> request) {
        mNetManager.sendRequest(request);
    }

    public void stop() {
        mNetManager.stop();
    }
}
