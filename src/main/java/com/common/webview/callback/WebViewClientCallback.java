/*
 * Host hooks for WebView events: page start and finish, load and SSL errors, title and alert
 * updates, file choosing and URL overrides, each forwarded as one call with no result.
 */
package com.common.webview.callback;

import android.net.Uri;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebView;

/**
 * What MyWebViewClient and MyWebChromeClient hand on from the WebView.
 */
public interface WebViewClientCallback {
    void showAlert(String message);

    void updateTitle(String title);

    void showFileChooserCallback(ValueCallback<Uri[]> filePathCallback);

    void onPageStarted(String url);

    void onPageFinished(String url);

    void onError();

    /**
     * The handler is passed on so that the implementer decides whether the page load goes on or is
     * cancelled.
     */
    void onSslError(SslErrorHandler handler);

    void overrideUrlLoading(WebView view, String url);
}
