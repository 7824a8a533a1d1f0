/*
 * Bridge object exposed to the feedback WebView's JavaScript. The page calls jsCallMobileCommit
 * with a user name, which is logged and then passed to the FeedBackJsObjectCallback given to the
 * constructor. The base JsObjectCallback goes to BaseJsObject.
 */
package com.tallara.feedback.js;

import android.webkit.JavascriptInterface;

import com.common.webview.callback.JsObjectCallback;
import com.common.webview.js.BaseJsObject;
import com.weltaria.common.utils.DBTLogger;
import com.tallara.feedback.callback.FeedBackJsObjectCallback;

/**
 * 游戏与webview交互接口
 */

public class FeedBackJsObject extends BaseJsObject {
    private FeedBackJsObjectCallback feedBackJsObjectCallback;

    /**
     * 游戏与webview交互接口
     */
    public FeedBackJsObject(JsObjectCallback callback, FeedBackJsObjectCallback feedBackJsObjectCallback) {
        super(callback);
        this.feedBackJsObjectCallback = feedBackJsObjectCallback;
    }

    /**
     * The annotation is what lets page JavaScript call this method on the injected object.
     */
    @JavascriptInterface
    public void jsCallMobileCommit(String userName) {
        DBTLogger.LogD(TAG, "jsCallMobileCommit....> " + userName);
        // With no feedback callback, a commit from the page is only logged.
        if (feedBackJsObjectCallback != null) {
            feedBackJsObjectCallback.feedbackCommit(userName);
        }
    }
}
