/*
 * Relays WebView page lifecycle, load errors, SSL errors and URL navigation to a
 * WebViewClientCallback, logging each event on the way. Page start and finish reach the callback
 * before the base client runs. Errors, SSL failures and navigation are left entirely to the
 * callback.
 */
package com.common.webview.viewclient;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.common.common.utils.Logger;
import com.common.common.webview.FixedWebViewClient;
import com.common.webview.callback.WebViewClientCallback;

public class MyWebViewClient extends FixedWebViewClient {

    private static final String TAG = "MyWebViewClient";

    WebViewClientCallback webViewClientCallback;

    public MyWebViewClient(WebViewClientCallback webViewClientCallback) {
        this.webViewClientCallback = webViewClientCallback;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Logger.LogD(TAG, "onPageFinished....> " + url);
        if (null != webViewClientCallback) {
            webViewClientCallback.onPageFinished(url);
        }
        super.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Logger.LogD(TAG, "onPageStarted....> " + url);
        if (null != webViewClientCallback) {
            webViewClientCallback.onPageStarted(url);
        }
        super.onPageStarted(view, url, favicon);
    }

    /**
     * Older error callback: reports every error to the callback without checking which frame
     * failed.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        Logger.LogD(TAG, "onReceivedError old....> " + errorCode);
        if (null != webViewClientCallback) {
            webViewClientCallback.onError();
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        Logger.LogD(TAG, "onReceivedSslError....> ");
        if (null != webViewClientCallback) {
            // The base handler is not called, so the decision to proceed or cancel rests with
            // whoever receives this handler.
            webViewClientCallback.onSslError(handler);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Logger.LogD(TAG, "shouldOverrideUrlLoading....> " + url);
        if (null != webViewClientCallback) {
            webViewClientCallback.overrideUrlLoading(view, url);
        }
        // Returning true means the WebView never loads the URL itself; navigation happens only if
        // the callback performs it.
        return true;
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        Logger.LogD(TAG, "onReceivedError new ....> ");
        //TODO: 判断error类型
        if (null != webViewClientCallback && request.isForMainFrame()) {
            webViewClientCallback.onError();
        }
    }
}
