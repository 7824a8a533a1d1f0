/*
 * A WebView set up for the feedback page that forwards page, progress, SSL and first-draw events
 * to a FeedbackWebViewDelegate. When no delegate is given, it uses a default one that does nothing
 * beyond cancelling SSL errors. Construction stores the context and delegate, then initWebView
 * applies the settings and installs the inner Chrome client, view client and download listener,
 * each of which calls into the same delegate field. The view never loads clicked links itself,
 * confirms JavaScript alerts without showing them and hands downloads to another app through a
 * VIEW intent.
 */
package com.tallara.feedback;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.util.AndroidRuntimeException;
import android.view.KeyEvent;
import android.view.ViewTreeObserver;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.common.common.webview.FixedWebViewClient;

import java.util.Map;

public class FeedbackWebView extends WebView {

    private static final String Tag = "DBT-FeedbackWebView";
    /**
     * Receives the forwarded events; the constructor guarantees it is never null.
     */
    private FeedbackWebViewDelegate delegate;
    /**
     * Kept to start the viewer intent for downloads.
     */
    private Context ctx;

    public FeedbackWebView(Context context) throws AndroidRuntimeException {
        this(context, null);
    }

    public FeedbackWebView(Context ctx, FeedbackWebViewDelegate delegate) throws AndroidRuntimeException {
        super(ctx);
        this.ctx = ctx;
        // A null delegate is replaced so the callbacks below never need a null check.
        if (delegate == null) {
            this.delegate = createDefalutDelegate();
        } else {
            this.delegate = delegate;
        }
        initWebView();
    }

    private FeedbackWebViewDelegate createDefalutDelegate() {
        FeedbackWebViewDelegate delegate = new FeedbackWebViewDelegate() {

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Rejects the page on any certificate error.
                handler.cancel();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

            }

            @Override
            public void onPageFinished(WebView view, String url) {

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {

            }

            @Override
            public boolean onPreDraw() {
                // The result is not read by the pre-draw listener in initWebView.
                return false;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The result is not read; CustomWebViewClient always returns true.
                return false;
            }

        };

        return delegate;
    }

    private void setWebViewSetting(WebView webView) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        try {
            // Any exception from setPluginState is swallowed so the remaining settings still
            // apply.
            webSettings.setPluginState(WebSettings.PluginState.ON);
        } catch (Exception e) {

        }

        // The page is laid out at view width with zoom disabled.
        webSettings.setUseWideViewPort(false);
        webSettings.setLoadWithOverviewMode(false);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        // This second call replaces the cache mode set above, so LOAD_NO_CACHE is the one in
        // effect.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAppCacheEnabled(true);
        // Fixed at 100 percent so the system font size does not scale the page.
        webSettings.setTextZoom(100);
    }

    public void initWebView() {
        setWebViewSetting(this);
        setHorizontalScrollBarEnabled(false);  //水平不显示
        setVerticalScrollBarEnabled(false);   //垂直不显示

        setWebViewClient(new CustomWebViewClient());
        setWebChromeClient(new CustomWebChromeClient());
        setDownloadListener(new CustomWebViewDownLoadListener());

        // Removes itself on first use, so the delegate hears about only the first draw; returning
        // true lets that draw go ahead.
        this.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            // 只在首次绘制前通知一次
            @Override
            public boolean onPreDraw() {
                getViewTreeObserver().removeOnPreDrawListener(this);
                delegate.onPreDraw();
                return true;
            }
        });
    }

    @Override
    public void loadUrl(String url) {
        // A NullPointerException from the platform is printed and swallowed, so the caller
        // continues and the page simply does not load.
        try {
            super.loadUrl(url);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadUrl(@NonNull String url, @NonNull Map<String, String> additionalHttpHeaders) {
        try {
            // Same handling as the single-argument overload.
            super.loadUrl(url,additionalHttpHeaders);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    private class CustomWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);

            // Forwarded after the default handling, with progress from 0 to 100.
            delegate.onProgressChanged(view, newProgress);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // Confirming at once and returning true closes the alert without any dialog, so page
            // scripts continue immediately.
            result.confirm();

            return true;
        }
    }

    private class CustomWebViewClient extends FixedWebViewClient {
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The load is cancelled before the delegate is told, so a certificate error never lets
            // the page continue.
            handler.cancel();

            delegate.onReceivedSslError(view, handler, error);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The delegate's result is not used; returning true stops the WebView from following
            // the link itself.
            delegate.shouldOverrideUrlLoading(view, url);

            return true;
        }

		@Override
        public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);

		}
        
        @Override
        public void onPageFinished(WebView view, String url) {
            // Default handling runs before the delegate for each page event here.
            super.onPageFinished(view,url);

            delegate.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            delegate.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
            // Key events keep the default behaviour.
            return super.shouldOverrideKeyEvent(view, event);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

            delegate.onReceivedError(view, errorCode, description, failingUrl);
        }

    }

    private class CustomWebViewDownLoadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                    long contentLength) {
            // The download is handed to whichever app handles ACTION_VIEW; if none can,
            // startActivity throws ActivityNotFoundException.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // NEW_TASK is required when ctx is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intent);
        }
    }
}
