/*
 * onCreate binds the views, reads the url and title from the intent and starts the first load; the
 * WebView is created lazily on the first non-empty url and reused after that. Load errors and SSL
 * errors from the client callbacks set isError and show the error line, and a tap on it runs
 * refresh. overrideUrlLoading decides whether a clicked link loads here, is ignored or opens
 * another app. getIntentData, initData and loadUrl are protected hooks that subclasses can
 * replace.
 */
package com.common.webview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.common.R;
import com.common.common.utils.Logger;
import com.common.webview.callback.WebViewClientCallback;
import com.common.webview.chromeclient.MyWebChromeClient;
import com.common.webview.viewclient.MyWebViewClient;

import java.util.HashMap;
import java.util.Map;

/**
 * A page with a title bar and a WebView showing the extra "url" under the extra "title"; a failed
 * load shows an error line that reloads on a tap.
 */
public class BaseWebViewActivity extends Activity implements WebViewClientCallback {
    private static final String TAG = "BaseWebViewActivity";

    /**
     * May be null or empty; loadUrl then shows the error line instead of creating a WebView.
     */
    protected String mUrl;
    protected String mTitle;
    protected WebView mWebView;
    protected TextView tvTitle;
    /**
     * Set by refresh.
     */
    protected boolean isRetry = false;
    /**
     * True from a failed load until refresh; while set, onPageFinished leaves the error line
     * showing.
     */
    protected boolean isError = false;
    /**
     * Sent with every load, including links followed in overrideUrlLoading; empty unless a
     * subclass fills it.
     */
    protected Map<String, String> headers = new HashMap<>();
    /**
     * Parent of both the WebView and the error line.
     */
    private FrameLayout container;
    private TextView errorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are found before getIntentData and initData run, because loadUrl needs container
        // and errorView.
        setContentView(R.layout.common_webview_act);
        tvTitle = findViewById(R.id.web_title);
        container = findViewById(R.id.web_container);
        errorView = findViewById(R.id.web_error);
        findViewById(R.id.web_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
        getIntentData();
        // The intent's title is shown first; updateTitle only replaces it when that title was
        // empty.
        tvTitle.setText(mTitle);
        initData();
    }

    /**
     * Overridable, so a subclass can take the url and title from elsewhere before they are used.
     */
    protected void getIntentData() {
        mUrl = getIntent().getStringExtra("url");
        mTitle = getIntent().getStringExtra("title");
    }

    /**
     * Overridable hook that runs after the title is set; the default only starts loading.
     */
    protected void initData() {
        loadUrl();
    }

    protected void loadUrl() {
        // An empty or missing url shows the error line and never creates the WebView.
        if (TextUtils.isEmpty(mUrl)) {
            showError();
        } else {
            showWebView(mUrl);
        }
    }

    protected void showWebView(String url) {
        Logger.LogD(TAG, "showWebView " + url);
        // Created once and reused; index 0 places it below the error line in the FrameLayout, so
        // the error draws on top.
        if (mWebView == null) {
            mWebView = new WebView(this);
            // JavaScript is on for every page shown here.
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.setWebViewClient(new MyWebViewClient(this));
            mWebView.setWebChromeClient(new MyWebChromeClient(this));
            container.addView(mWebView, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Hides the error line before each new load.
        errorView.setVisibility(View.GONE);
        mWebView.loadUrl(url, headers);
    }

    protected void showError() {
        isError = true;
        errorView.setVisibility(View.VISIBLE);
    }

    /**
     * Public, so code outside can show the error line too; onError routes through it.
     */
    public void loadWebViewError() {
        showError();
    }

    /**
     * With a WebView, reload repeats the current page; without one (the url was empty) loadUrl
     * runs again and shows the error once more unless mUrl has changed.
     */
    protected void refresh() {
        isRetry = true;
        isError = false;
        if (mWebView != null) {
            errorView.setVisibility(View.GONE);
            mWebView.reload();
        } else {
            loadUrl();
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the view from its parent before destroy, then clears the reference so nothing
        // else uses the destroyed WebView.
        if (mWebView != null) {
            container.removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }

    @Override
    public void showAlert(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void updateTitle(String title) {
        // A page title fills in only when the intent gave none.
        if (TextUtils.isEmpty(mTitle) && tvTitle != null) {
            tvTitle.setText(title);
        }
    }

    @Override
    public void showFileChooserCallback(ValueCallback<Uri[]> filePathCallback) {
        // This page offers no file chooser: the request is answered with no file.
        filePathCallback.onReceiveValue(null);
    }

    @Override
    public void onPageStarted(String url) {
    }

    @Override
    public void onPageFinished(String url) {
        // A page that finishes after an error keeps the error line visible; only refresh clears
        // isError.
        if (!isError) {
            errorView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onError() {
        isError = true;
        loadWebViewError();
    }

    @Override
    public void onSslError(SslErrorHandler handler) {
        // The SSL error cancels the load rather than proceeding, and is then handled like any
        // other load error.
        handler.cancel();
        onError();
    }

    @Override
    public void overrideUrlLoading(WebView view, String url) {
        // http(s) links, and file links clicked from a file page, load here with the headers;
        // other file links are dropped; any other scheme opens through ACTION_VIEW. Example: a
        // file link clicked on an https page fails the first test, matches the file test and is
        // ignored.
        String scheme = Uri.parse(url).getScheme();
        if ("http".equals(scheme) || "https".equals(scheme)
                || ("file".equals(scheme) && "file".equals(Uri.parse(String.valueOf(view.getUrl())).getScheme()))) {
            view.loadUrl(url, headers);
            return;
        }
        // Case-insensitive, unlike the first test, so a link with scheme FILE is also dropped
        // rather than opened in another app.
        if ("file".equalsIgnoreCase(scheme)) {
            return;
        }
        try {
            // Schemes such as tel: or market: are passed to another app.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            Logger.LogE(TAG, "no app for " + url);
        }
    }
}
