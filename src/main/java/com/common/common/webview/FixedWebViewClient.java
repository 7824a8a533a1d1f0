/*
 * Handles a WebView's lost renderer process by always returning true from the callback. On API 26
 * and above, a renderer that crashed has its WebView removed from the parent ViewGroup and
 * destroyed. The override is final, so subclasses cannot change this behaviour.
 */
package com.common.common.webview;

import android.os.Build;
import android.view.ViewGroup;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.common.common.utils.Logger;

/**
 * 处理 webview rendering process 丢失：渲染进程崩溃时移除并销毁 webview，并始终返回 true
 */
public class FixedWebViewClient extends WebViewClient {
    private static final String TAG = "FixedWebViewClient";

    @Override
    public final boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        Logger.LogD(TAG, "onRenderProcessGone: super");
        super.onRenderProcessGone(view, detail);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Logger.LogD(TAG, "onRenderProcessGone: Build.VERSION.SDK_INT >= Build.VERSION_CODES.O");
            // When the renderer did not crash, for example when the system reclaimed it, the view
            // is left in place.
            if (detail.didCrash()) {
                Logger.LogD(TAG, "onRenderProcessGone: detail.didCrash(): true");
                // Renderer crash. WebView.destroy() should be called
                if (view != null) {
                    // The view is destroyed only when its parent is a ViewGroup; a detached view
                    // is neither removed nor destroyed.
                    if (view.getParent() != null && view.getParent() instanceof ViewGroup) {
                        ((ViewGroup) view.getParent()).removeView(view);
                        view.destroy();
                    }
                }
            } else {
                Logger.LogD(TAG, "onRenderProcessGone: detail.didCrash(): false");
            }
        }
        Logger.LogD(TAG, "onRenderProcessGone: detail.didCrash(): return :true");
        // Returning true marks the event as handled, so the WebView framework does not end the
        // app's process.
        return true;
    }
}
