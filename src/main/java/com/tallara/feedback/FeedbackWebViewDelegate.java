/*
 * Callbacks that a web view host forwards from its page and progress events. The two boolean
 * methods send the delegate's answer back to the caller, as the WebView hooks of the same names
 * do.
 */
package com.tallara.feedback;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

/** What FeedbackWebView hands on: page start/finish, errors, progress, first draw and links. */
public interface FeedbackWebViewDelegate {
    void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error);

    void onPageStarted(WebView view, String url, Bitmap favicon);

    void onPageFinished(WebView view, String url);

    void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

    void onProgressChanged(WebView view, int newProgress);

    boolean onPreDraw();

    boolean shouldOverrideUrlLoading(WebView view, String url);
}
