/*
 * Exposes methods to page JavaScript through @JavascriptInterface. Each method logs the call and
 * passes it to a JsObjectCallback, which closes the page, supplies the app name, shows a toast or
 * reports an event. When callback is null, every method only logs, and the app name comes back as
 * an empty string rather than null.
 */
package com.common.webview.js;

import android.webkit.JavascriptInterface;

import com.common.common.utils.Logger;
import com.common.webview.callback.JsObjectCallback;

public class BaseJsObject {

    /**
     * Public and non-final, so it can be reassigned to change the log tag.
     */
    public String TAG = "BaseJsObject";
    protected JsObjectCallback callback;

    public BaseJsObject(JsObjectCallback callback) {
        this.callback = callback;
    }

    /**
     * 关闭页面
     */
    @JavascriptInterface
    public void jsCallMobileFinishActivity() {
        Logger.LogD(TAG, "jsCallMobileFinishActivity....> ");
        if (callback != null)
            callback.finishActivity();
    }

    /**
     * 获取app名称
     */
    @JavascriptInterface
    public String jsCallMobileGetAppName() {
        Logger.LogD(TAG, "jsCallMobileGetAppName....>");
        String appName = "";
        if (callback != null)
            appName = callback.getAppName();
        return appName;
    }

    /**
     * 显示toast提示
     *
     * @param message 提示内容
     */
    @JavascriptInterface
    public void jsCallMobileShowToast(String message) {
        Logger.LogD(TAG, "jsCallMobileShowToast....> " + message);
        if (callback != null)
            callback.showToast(message);
    }

    /**
     * 上报事件
     */
    @JavascriptInterface
    public void onNewEvent(String evenId, String properties) {
        Logger.LogD(TAG, "onNewEvent....> eventId : " + evenId + ",properties : " + properties);
        if (callback != null)
            callback.reportEvent(evenId, properties);
    }

}
