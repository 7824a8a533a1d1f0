/*
 * A WebView set up for ad content. The constructor applies its settings at once, so every instance
 * runs JavaScript, plays media without a tap and hides its scroll bars. Downloads are never loaded
 * inside the view. The listener turns the URL into an ACTION_VIEW intent for whatever app claims
 * it.
 */
package com.renralin.api.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;

@SuppressLint("InlinedApi")
@SuppressWarnings("deprecation")
public class CustomWebView extends WebView {
    private static final String Tag = "API CustomWebView";

    private Context			ctx;

	/**
	 * Mixed content is always allowed, so http resources load inside https pages, and JavaScript
	 * may open windows without a user action.
	 */
	@SuppressLint("SetJavaScriptEnabled")
    private void setWebViewSetting(WebView webView) {
    	WebSettings settings = webView.getSettings();
    	settings.setJavaScriptEnabled(true);
		settings.setMediaPlaybackRequiresUserGesture(false);
    	settings.setLoadsImagesAutomatically(true);
		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
    	settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		settings.setDomStorageEnabled(true);
		settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
	}

	public CustomWebView(Context context) {
		super(context);
		this.ctx = context;
    	initWebView();
	}

	/**
	 * 调整WebView
	 */
    public void initWebView() {
    	setWebViewSetting(this);
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        setDownloadListener(new CustomWebViewDownLoadListener());

        // The pre-draw listener removes itself on its first call and returns true, so the first
        // frame still draws and later frames skip it.
        ViewTreeObserver observer = this.getViewTreeObserver();
        observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener()
        {
            @Override
            public boolean onPreDraw()
            {
                getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });

	}

	@Override
	public void loadUrl(String url) {
		super.loadUrl(url);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	private class CustomWebViewDownLoadListener implements DownloadListener {

		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			// A null or empty URL is logged and dropped rather than passed to Uri.parse.
			if (url == null || url.length() == 0){
				Logger.LogD("API","onDownloadStart" + " url is null");
				return;
			}else{
				try {
					Logger.LogD("API","onDownloadStart" + " url :" + url);
					 Uri uri = Uri.parse(url);
					 Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                     // NEW_TASK is needed because ctx may be a non-Activity context, from which
                     // startActivity otherwise fails.
                     intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					 ctx.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		}
	}
}
