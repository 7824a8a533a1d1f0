/*
 * Implementations get argument-free calls and must fetch any state they need themselves.
 */
package com.common.common;

/**
 * Listener told by ActivityLifecycleCallbackUtils when the whole app moves to the foreground or
 * the background.
 */
public interface AppForeBackgroundCallback {
    void onAppEnterForeground();

    void onAppEnterBackground();
}
