/*
 * Host actions a page's script can trigger; only getAppName returns a value to the page.
 */
package com.common.webview.callback;

/**
 * What BaseJsObject hands on from the page's script.
 */
public interface JsObjectCallback {
    void finishActivity();

    String getAppName();

    void showToast(String message);

    void reportEvent(String eventId, String propsJson);
}
