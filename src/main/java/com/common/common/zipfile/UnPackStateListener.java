/*
 * Callback pair reporting how a zip unpack ended: a success path or a failure message.
 */
package com.common.common.zipfile;

/**
 * Told how unpacking a zip file ended: the output path, or why it failed.
 */
public interface UnPackStateListener {
    void onSuccess(String path);

    void onFailure(String msg);
}
