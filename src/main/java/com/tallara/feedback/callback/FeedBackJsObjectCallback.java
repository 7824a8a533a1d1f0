/*
 * Callback that the feedback web page fires with the submitting user's name.
 */
package com.tallara.feedback.callback;

/**
 * 游戏与webview交互接口
 */

public interface FeedBackJsObjectCallback {
    void feedbackCommit(String userNmae);
}
