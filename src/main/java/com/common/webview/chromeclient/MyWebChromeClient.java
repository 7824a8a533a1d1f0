/*
 * Forwards WebView JavaScript alerts, page titles and file chooser requests to a
 * WebViewClientCallback, logging each one. With a null callback, each event is only logged.
 */
package com.common.webview.chromeclient;

import android.net.Uri;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.common.common.utils.Logger;
import com.common.webview.callback.WebViewClientCallback;

public class MyWebChromeClient extends WebChromeClient {

    private static final String TAG = "MyWebChromeClient";

    WebViewClientCallback webViewClientCallback;

    public MyWebChromeClient(WebViewClientCallback webViewClientCallback) {
        this.webViewClientCallback = webViewClientCallback;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        Logger.LogD(TAG, "onJsAlert....> " + message);
        if (null != message && webViewClientCallback != null) {
            webViewClientCallback.showAlert(message);
        }
        // Cancelling the result lets the script's alert() return at once. Returning true stops the
        // WebView from showing its own dialog, so the message appears only through the callback.
        result.cancel();
        return true;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        Logger.LogD(TAG, "onReceivedTitle....> " + title);
        if (webViewClientCallback != null) {
            webViewClientCallback.updateTitle(title);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        Logger.LogD(TAG, "onShowFileChooser....> ");
        if (webViewClientCallback != null) {
            webViewClientCallback.showFileChooserCallback(filePathCallback);
        }
        // Returning true tells the WebView the app has taken the request, so whoever receives
        // filePathCallback must eventually call onReceiveValue, passing null to cancel.
        return true;
    }

}
