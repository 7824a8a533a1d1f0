/*
 * Hosts a feedback, privacy or terms page in a WebView that is built in code, with an optional
 * header bar, a thin progress strip and a full-screen error panel. In normal mode onCreate picks
 * the online URL when connected and the offline URL otherwise, and loadOfflineUrl falls back once
 * from online to offline before showing the error panel. In always-online mode the URL comes from
 * online config, and a 200 ms timer polls until that config arrives. The page's script calls back
 * into JSObject to submit feedback over Volley, close the screen, read the app name or show a
 * toast.
 */
package com.tallara.feedback;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.http.SslError;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AndroidRuntimeException;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.R;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.net.DBTNetHost;
import com.weltaria.common.net.NetUtil;
import com.weltaria.common.onlineconfig.DBTOnlineConfigAgent;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.common.utils.DBTLogger;
import com.weltaria.common.webview.FixedWebViewClient;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class FeedBackAct extends Activity {
    private static final String TAG = "FeedBack";
    private LinearLayout rootLayout;
    private RelativeLayout errorLayout;
    private FeedbackWebView webView;
    private TextView tv_title;
    private String url;
    private String offlineUrl;
    private String onlineUrl;
    private String title;
    private LinearLayout progress;

    private int screenWidth;
    private int screenHeight;
    private final int progressHeight = 4;
    /**
     * Set when a load ends with no fallback left; onResume and onPageFinished read it to decide
     * whether to retry or drop the error panel.
     */
    private boolean isError = false;

    /**
     * Set before a reload so that onPageFinished removes the error panel once, and only when that
     * reload did not fail.
     */
    private boolean isRetry = false;
    /**
     * Sent with every loadUrl that passes headers; onCreate fills it with the csrf-token extra,
     * which can be null if the intent lacks it.
     */
    private final Map<String, String> headers = new HashMap<>();

    /**
     * Serves two purposes: it comes from the intent, and dispacherAlwaysOnlineMode sets it after
     * building its own header so that initUIView does not add a second one.
     */
    private boolean hideTitle = false;

    /**
     * Poll counter for the no-network timer; it starts at 1 and stopTimer resets it to 1.
     */
    private int allowQuitNoNetTimerCount = 1;
    private Timer mTimer = null;
    private TimerTask mTimerTask = null;
    boolean isAlwaysOnlineMode = false;
    boolean isPrivacyPage = false;

    /**
     * Lets initOrReloadUrl build the views on its first call and only reload the existing WebView
     * on later calls.
     */
    boolean alreadyLoaded = false;


    /**
     * Sends main-frame load failures and SSL failures to loadOfflineUrl, and removes the error
     * panel after a successful retry.
     */
    private WebViewClient client = new FixedWebViewClient() {

        // Older error callback; every failure reported here triggers the offline fallback.
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            loadOfflineUrl();
        }

        // The SSL error is cancelled, never proceeded, so the secure page is not shown; the screen
        // then falls back as on any load error.
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handler.cancel();
            loadOfflineUrl();
        }

        // After a retry, the error panel is detached only if isError stayed false during that
        // load, so a retry that fails again leaves the panel in place.
        @Override
        public void onPageFinished(WebView view, String url) {
            if (isRetry) {
                if (!isError) {
                    if (errorLayout != null && errorLayout.getParent() != null) {
                        ViewGroup parent = (ViewGroup) errorLayout.getParent();
                        parent.removeView(errorLayout);
                    }
                    view.setVisibility(View.VISIBLE);
                    isRetry = false;
                }
            }
            super.onPageFinished(view, url);
        }

        // Resets the progress strip to zero width at the start of each page.
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            progress.setLayoutParams(new LinearLayout.LayoutParams(0, progressHeight));
        }

        // Blocks navigation to a file: URL unless the current page is itself file:. String.valueOf
        // turns a null current URL into "null", which has no file scheme, so the jump is blocked.
        // Every other URL is loaded in this same WebView instead of leaving the app.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if ("file".equals(Uri.parse(url).getScheme()) && !"file".equals(Uri.parse(String.valueOf(view.getUrl())).getScheme())) {
                return true;
            }
            view.loadUrl(url);
            return true;
        }

        // Only main-frame failures fall back; a failed image or script on an otherwise loaded page
        // is ignored.
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            if (request.isForMainFrame()) {
                loadOfflineUrl();
            }
        }
    };

    private WebChromeClient chromeClient = new WebChromeClient() {
        // Shows the alert text as a toast, then cancels the JS result so the page's alert call
        // returns; returning true stops WebView from showing its own dialog.
        @Override
        public boolean onJsAlert(WebView view, String url, String message, android.webkit.JsResult result) {
            if (message != null) {
                showAlert(message);
            }
            result.cancel();
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }

        // Strip width is the screen width scaled by percent, e.g. 1080 px at 45 gives (int)(1080 *
        // 0.45) = 486 px, always 4 px high.
        @Override
        public void onProgressChanged(WebView view, int progressValue) {
            super.onProgressChanged(view, progressValue);
            progress.setLayoutParams(new LinearLayout.LayoutParams((int) (screenWidth * (progressValue / 100f)), progressHeight));
        }

        // A null title or one ending in .html/.htm counts as empty. If the intent supplied a
        // title, an empty page title falls back to it, e.g. "index.html" shows the intent title;
        // otherwise the page title is shown as is.
        @Override
        public void onReceivedTitle(WebView view, String title2) {
            if (title2 == null || title2.endsWith(".html") || title2.endsWith(".htm")) {
                title2 = "";
            }
            if (title != null && !title.isEmpty() && title2.isEmpty()) {
                if (tv_title != null) {
                    tv_title.setText(title);
                }
            } else {
                if (tv_title != null) {
                    tv_title.setText(title2);
                }
            }
        }

    };

    View.OnClickListener backLintenre = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            backCallBack();
        }
    };
    View.OnClickListener closeLintenre = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    /**
     * Shared by the header back button, onBackPressed and onKeyUp. While a page is under 100% it
     * only stops loading; once loaded it steps back through history, and it closes the screen when
     * no history is left or no WebView exists.
     */
    private void backCallBack() {
        if (webView != null) {
            if (webView.getProgress() < 100) {
                webView.stopLoading();
            } else if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        } else {
            finish();
        }
    }


    /**
     * Builds a vertical root layout, reads the URLs, title and mode flags from the intent, and
     * then takes either the normal or the always-online path.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseActivityHelper.setDisplayCutoutMode(this, 1);
        rootLayout = new LinearLayout(this);
        rootLayout.setBackgroundColor(Color.rgb(243, 243, 243));
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        this.setContentView(rootLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        Intent intent = getIntent();
        onlineUrl = intent.getStringExtra("onlineUrl");
        offlineUrl = intent.getStringExtra("offlineUrl");
        title = intent.getStringExtra("title");
        hideTitle = intent.getBooleanExtra("hideTitle", false);
        isAlwaysOnlineMode = intent.getBooleanExtra("alwaysOnlineMode", false);
        isPrivacyPage = intent.getBooleanExtra("isPrivacyPage", false);
        // Clearing first means the map holds exactly one header, even if onCreate runs again on
        // this instance.
        headers.clear();
        headers.put("csrf-token", intent.getStringExtra("csrf-token"));
        UserAppHelper.LogD(TAG, "onlineUrl:" + onlineUrl + ",offlineUrl:" + offlineUrl);
        // Normal mode: when connected, the online URL wins and the offline URL is used only if the
        // online one is empty; when offline, only the offline URL is tried. If neither applies,
        // url stays empty and the error panel is shown without any WebView.
        if (!isAlwaysOnlineMode) {
            if (NetUtil.isConnect(this)) {
                if (!TextUtils.isEmpty(onlineUrl)) {
                    url = onlineUrl;
                }
                if (TextUtils.isEmpty(onlineUrl)) {
                    if (!TextUtils.isEmpty(offlineUrl)) {
                        url = offlineUrl;
                    }
                }
            } else {
                if (!TextUtils.isEmpty(offlineUrl)) {
                    url = offlineUrl;
                }
            }
            if (!TextUtils.isEmpty(url)) {
                initUIView(url);
            } else {
                showError();
            }
        } else {  // 绝对在线模式
            dispacherAlwaysOnlineMode();
        }
    }


    /**
     * Builds a single solid green layer with square corners, clipped horizontally, so the
     * drawable's level sets how much of its width shows.
     */
    public static LayerDrawable getProgressBarLayerDrawable() {
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(0);
        background.setColor(Color.rgb(83, 189, 76));
        Drawable[] layers = {
                new ClipDrawable(background, 2, ClipDrawable.HORIZONTAL)
        };
        return new LayerDrawable(layers);
    }

    /**
     * Adds the views in top-to-bottom order: optional header, 4 px progress strip, then the
     * WebView. Order matters because the root is a vertical LinearLayout.
     */
    private void initUIView(String url) {
        screenWidth = BaseActivityHelper.getScreenWidth(this);
        screenHeight = BaseActivityHelper.getScreenHeight(this);
        if (!hideTitle) {
            ViewGroup.LayoutParams rl = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            RelativeLayout relativeLayout = new RelativeLayout(this);
            relativeLayout.setPadding(15, 15, 15, 15);
            relativeLayout.setBackgroundColor(Color.WHITE);
            rootLayout.addView(relativeLayout, rl);
            RelativeLayout.LayoutParams rl_img = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rl_img.addRule(9, RelativeLayout.TRUE);
            rl_img.addRule(15, RelativeLayout.TRUE);
            //返回也按钮
            ImageView back = new ImageView(this);
            back.setBackgroundResource(R.drawable.dbtsdk_ic_back);
            relativeLayout.addView(back, rl_img);
            back.setOnClickListener(backLintenre);
            // The title takes 60% of the screen width, e.g. 648 px on a 1080 px screen, and long
            // text is cut off with an ellipsis.
            RelativeLayout.LayoutParams rl_title = new RelativeLayout.LayoutParams((int) (screenWidth * 0.6), ViewGroup.LayoutParams.WRAP_CONTENT);
            rl_title.addRule(13, RelativeLayout.TRUE);
            tv_title = new TextView(this);
            tv_title.setText(title);
            tv_title.setSingleLine();
            tv_title.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
            tv_title.setGravity(Gravity.CENTER);
            tv_title.setTextSize(16);
            tv_title.setTextColor(Color.BLACK);
            tv_title.getPaint().setFakeBoldText(true);
            relativeLayout.addView(tv_title, rl_title);
        }
        // The progress strip starts at zero width; the page callbacks in client and chromeClient
        // resize it.
        progress = new LinearLayout(this);
        progress.setBackgroundColor(Color.argb(0xFF, 0x00, 0xE1, 0x00));
        rootLayout.addView(progress, new LinearLayout.LayoutParams(0, progressHeight));
        // If the WebView cannot be created, the failure panel that matches the current mode is
        // shown instead.
        if (!showWebView(url)) {
            if (isAlwaysOnlineMode) {
                showLoadFailPage();
            } else {
                showError();
            }
        }
    }

    /**
     * 加载本地url
     */
    private void loadOfflineUrl() {

        // Normal mode allows one fallback: a failure while on the online URL switches to the
        // offline URL, and a failure on any other URL shows the error panel. With no offline URL,
        // it only sets isError, which onResume acts on later.
        if (!isAlwaysOnlineMode) {
            if (webView == null) {
                return;
            }
            if (TextUtils.isEmpty(offlineUrl)) {
                isError = true;
                return;
            }
            if (TextUtils.isEmpty(url)) {
                return;
            }
            // The url.equals(onlineUrl) check keeps a failing offline page from being reloaded
            // again and again.
            if (url.equals(onlineUrl)) {
                if (!TextUtils.isEmpty(offlineUrl)) {
                    url = offlineUrl;
                    webView.loadUrl(url);
                }
            } else {
                UserAppHelper.LogD(TAG, "展示网页请求失败");
                isError = true;
                webView.setVisibility(View.GONE);
                showError();
            }
        } else {
            UserAppHelper.LogD(TAG, "展示网页请求失败");
            isError = true;
            webView.setVisibility(View.GONE);
            showLoadFailPage();
        }
    }

    /**
     * 刷新页面
     */
    private void refresh() {
        // Sets the retry flags before reloading, so onPageFinished knows to remove the error
        // panel; the header title is reset to the intent title.
        isRetry = true;
        isError = false;
        if (tv_title != null) {
            tv_title.setText(title);
        }


        if (webView != null) {
            webView.reload();
        }
    }


    /**
     * JS alerts appear as toasts.
     */
    private void showAlert(String message) {
        UserAppHelper.showToast(this, message);
    }

    /*
    网络有问题时的提示页面
     */
    @SuppressLint("ResourceType")
    private void showError() {
        // Returns early if a panel is already attached, so repeated failures do not stack panels.
        if (errorLayout != null && errorLayout.getParent() == rootLayout) {
            return;
        }
        errorLayout = new RelativeLayout(this);
        errorLayout.setBackgroundColor(Color.rgb(243, 243, 243));
        rootLayout.addView(errorLayout, new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        ImageView imageView = new ImageView(this);
        imageView.setImageDrawable(getResources().getDrawable(R.drawable.dbtsdk_ic_net_error));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        // The fixed id lets the message text be placed below the image through
        // RelativeLayout.BELOW.
        imageView.setId(6);
        errorLayout.addView(imageView, params);
        TextView errorTipText = new TextView(this);
        errorTipText.setText(getResources().getString(R.string.net_error));
        errorTipText.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams rl_text = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        rl_text.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        rl_text.addRule(RelativeLayout.BELOW, imageView.getId());
        errorLayout.addView(errorTipText, rl_text);
        errorLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
    }

    /**
     * 绝对在线模式下网络请求失败界面展示
     * 用于绝对在线模式下，网络请求失败
     */
    private void showLoadFailPage() {
        // Always-online failure panel: like showError, but with an underlined refresh line below
        // the message. Any tap on the panel starts the recovery described below.
        if (errorLayout == null || errorLayout.getParent() != rootLayout) {

            errorLayout = new RelativeLayout(this);
            errorLayout.setBackgroundColor(Color.rgb(243, 243, 243));
            rootLayout.addView(errorLayout, new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

            ImageView imageView = new ImageView(this);
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.dbtsdk_ic_net_error));
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            imageView.setId(0x6);
            errorLayout.addView(imageView, params);
            TextView errorTipText = new TextView(this);
            errorTipText.setText(this.getResources().getString(R.string.net_error));
            errorTipText.setGravity(Gravity.CENTER);
            errorTipText.setId(0x11);
            RelativeLayout.LayoutParams rl_text = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            rl_text.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            rl_text.addRule(RelativeLayout.BELOW, imageView.getId());
            errorLayout.addView(errorTipText, rl_text);
            /**
             * 联网失败显示刷新链接，手动触发加载连网
             */
            TextView refreshView = new TextView(this);
            refreshView.setText("刷新链接");
            refreshView.setTextSize(16);
            refreshView.setGravity(Gravity.CENTER);
            refreshView.setTextColor(Color.parseColor("#0078FF"));
            refreshView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
            refreshView.getPaint().setAntiAlias(true);
            RelativeLayout.LayoutParams rl_refresh_text = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            rl_refresh_text.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            rl_refresh_text.addRule(RelativeLayout.BELOW, errorTipText.getId());
            rl_refresh_text.topMargin = 30;
            errorLayout.addView(refreshView, rl_refresh_text);

            // A tap marks a retry, asks the config agent to refetch if it has not got config since
            // launch, and starts the polling timer. If the timer is already running, the tap is
            // ignored.
            errorLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    isRetry = true;
                    isError = false;
                    if (FeedBackAct.this.isTimerFiring) {
                        DBTLogger.LogD(TAG, "定时器已经启动，请勿重复点击");
                        return;
                    }
                    boolean hasFetchedNewOnlineConfig = DBTOnlineConfigAgent.instance().getHasFetchedNewConfigAtLaunch();
                    if (!hasFetchedNewOnlineConfig) {
                        boolean restartNoNetOnlineConfigSucc = DBTOnlineConfigAgent.instance().restartNewOnlineConfigImmediately();
                        if (!restartNoNetOnlineConfigSucc) {
                            DBTLogger.LogD(TAG, "重启在线参数请求失败，请求中");
                        } else {
                            DBTLogger.LogD(TAG, "重启在线参数请求成功");
                        }
                    }
                    startNoNetCheckTimer();
                }
            });
        }
    }

    /**
     * Returns false only when creating or setting up the WebView throws AndroidRuntimeException.
     * The page script can reach JSObject under the name "FeedBackAct".
     */
    private boolean showWebView(String url) {
        try {
            webView = new FeedbackWebView(this);
            webView.loadUrl(url, headers);
            webView.addJavascriptInterface(new JSObject(this), "FeedBackAct");
            webView.setWebViewClient(client);
            webView.setWebChromeClient(chromeClient);
            rootLayout.addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } catch (AndroidRuntimeException e) {
            UserAppHelper.LogD(TAG, "网页创建失败");
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Polls every 200 ms from time zero on a Timer background thread. The counter goes from 1 to 9
     * over eight misses, so the 9th tick, at about 1600 ms, stops the timer; if config turns up
     * earlier, enterAfterNoNetPage takes over.
     */
    private void startNoNetCheckTimer() {
        isTimerFiring = true;
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                if (allowQuitNoNetTimerCount < 9) {
                    boolean hasFetchedNewOnlineConfig = DBTOnlineConfigAgent.instance().getHasFetchedNewConfigAtLaunch();
                    if (hasFetchedNewOnlineConfig) {
                        DBTLogger.LogD(TAG, "定时器检测到参数已经获取到");
                        enterAfterNoNetPage();
                    } else {
                        allowQuitNoNetTimerCount++;
                    }
                } else {
                    DBTLogger.LogD(TAG, "超时，定时器终止检测网络获取状态");
                    stopTimer();
                }
            }
        };
        mTimer.schedule(mTimerTask, 0l, 200);

    }

    /**
     * Cancels both the timer and its task and resets the counter and the running flag, so a later
     * tap can start a new round. It is also called from within the timer thread.
     */
    private void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        allowQuitNoNetTimerCount = 1;
        isTimerFiring = false;
    }

    /**
     * Guards against starting a second polling timer while one is running.
     */
    boolean isTimerFiring = false;

    /**
     * Always-online entry point. It builds the header itself and marks it done, then loads the
     * configured page at once if online config is ready; otherwise it shows the failure panel and
     * starts polling.
     */
    void dispacherAlwaysOnlineMode() {

        if (!hideTitle) {
            screenWidth = BaseActivityHelper.getScreenWidth(this);
            screenHeight = BaseActivityHelper.getScreenHeight(this);
            ViewGroup.LayoutParams rl = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            RelativeLayout relativeLayout = new RelativeLayout(this);
            relativeLayout.setPadding(15, 15, 15, 15);
            relativeLayout.setBackgroundColor(Color.WHITE);
            rootLayout.addView(relativeLayout, rl);
            RelativeLayout.LayoutParams rl_img = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rl_img.addRule(9, RelativeLayout.TRUE);
            rl_img.addRule(15, RelativeLayout.TRUE);
            //返回也按钮
            ImageView back = new ImageView(this);
            back.setBackgroundResource(R.drawable.dbtsdk_ic_back);
            relativeLayout.addView(back, rl_img);
            back.setOnClickListener(backLintenre);
            RelativeLayout.LayoutParams rl_title = new RelativeLayout.LayoutParams((int) (screenWidth * 0.6), ViewGroup.LayoutParams.WRAP_CONTENT);
            rl_title.addRule(13, RelativeLayout.TRUE);
            tv_title = new TextView(this);
            tv_title.setText(title);
            tv_title.setSingleLine();
            tv_title.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
            tv_title.setGravity(Gravity.CENTER);
            tv_title.setTextSize(16);
            tv_title.setTextColor(Color.BLACK);
            tv_title.getPaint().setFakeBoldText(true);
            relativeLayout.addView(tv_title, rl_title);
            hideTitle = true;
        }

        boolean hasFetchedNewOnlineConfig = DBTOnlineConfigAgent.instance().getHasFetchedNewConfigAtLaunch();
        if (hasFetchedNewOnlineConfig) {
            initOrReloadUrl();
        } else {
            showLoadFailPage();
            startNoNetCheckTimer();
        }
    }

    /**
     * Called from the timer thread once config is present. isRetry makes the finished page remove
     * the failure panel, which was added to the root earlier.
     */
    void enterAfterNoNetPage() {
        stopTimer();
        isRetry = true;
        initOrReloadUrl();
    }

    /**
     * A load that ended in error is retried each time the screen comes back to the foreground.
     */
    @Override
    protected void onResume() {
        if (isError) {
            refresh();
        }
        super.onResume();
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Pins the font scale to 1 and sets scaledDensity equal to density, so the sp text sizes set
     * in code ignore the system font-size setting.
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = res.getConfiguration();
        DisplayMetrics dm = res.getDisplayMetrics();
        if (res != null) {
            if (config.fontScale != 1) {
                config.fontScale = 1;
                Context context = createConfigurationContext(config);
                res = context.getResources();
                dm.scaledDensity = dm.density * config.fontScale;
            }
        }
        return res;
    }

    /**
     * Reads the privacy-policy or terms URL from online config, depending on isPrivacyPage.
     */
    void initOrReloadUrl() {
        url = BaseActivityHelper.getOnlineConfigParams(isPrivacyPage ? "PrivacyPolicyUrl" : "TermsServiceUrl");
        // Posted to the UI thread because enterAfterNoNetPage calls this from the Timer thread,
        // and views may only be touched on the UI thread.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!alreadyLoaded) {
                    initUIView(url);
                    alreadyLoaded = true;
                } else {
                    webView.loadUrl(url, headers);
                }
            }
        });
    }

    class JSObject {
        private Activity act;

        JSObject(Activity activity) {
            act = activity;
        }

        /**
         * Posts the page's JSON string as form fields to the feedback host, then reports the
         * outcome back to the page through its feedbackCompleted function.
         */
        @JavascriptInterface
        public void jsCallMobileCommit(final String dataStr) {
            String url = DBTNetHost.getInstance().getBizHost("feedback") + "/FeedbackServer/feedback/submit";
            DBTLogger.LogD(TAG, "jsCallMobileCommit: " + url);
            DBTLogger.LogD(TAG, "json: " + dataStr);
            Request<String> request = new StringRequest(com.android.volley.Request.Method.POST, url,
                    new com.android.volley.Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Gson gson = new Gson();
                            Map<String, String> map;
                            try {
                                // The response must be a flat JSON object of strings; if it fails
                                // to parse, the page receives a map holding only msg=error.
                                map = gson.fromJson(response, new TypeToken<Map<String, String>>() {
                                }.getType());
                            } catch (JsonParseException e) {
                                map = new HashMap<>();
                                map.put("msg", "error");
                            }
                            // Percent signs are escaped as %25 because a javascript: URL is
                            // percent-decoded before it runs, and this keeps a literal % in the
                            // JSON intact.
                            String json = gson.toJson(map);
                            DBTLogger.LogD(TAG, "feedback statusCode: " + json);
                            // 调用html方法
                            webView.loadUrl("javascript:feedbackCompleted('" + json.replace("%", "%25") + "')");
                        }
                    }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Map<String, String> map = new HashMap<>();

                    // With no HTTP response, the code is the fixed 9000; otherwise it is the HTTP
                    // status, e.g. 500 yields code 500 with msg error.
                    if (error.networkResponse == null) {
                        map.put("code", "9000");
                    } else {
                        map.put("code", String.valueOf(error.networkResponse.statusCode));
                    }
                    map.put("msg", "error");


                    Gson gson = new Gson();
                    String json = gson.toJson(map);
                    DBTLogger.LogD(TAG, "feedback statusCode: " + json);
                    // 调用html方法
                    webView.loadUrl("javascript:feedbackCompleted('" + json.replace("%", "%25") + "')");
                }
            }) {
                // Volley calls getParams when it builds the body, and each call parses dataStr
                // again into the form map.
                @Override
                protected boolean useFrameworkEncryption() {
                    return true;
                }

                @Override
                protected Map<String, String> getParams() {
                    Gson gson = new Gson();
                    return gson.fromJson(dataStr, new TypeToken<Map<String, String>>() {
                    }.getType());
                }
            };
            // 30000 ms timeout, one retry and a backoff multiplier of 1, so the retry also gets
            // 30000 ms.
            request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1f));
            VolleySingleton.getInstance(UserAppHelper.curApp()).getRequestQueue().add(request);
        }

        /**
         * Lets the page close the screen; the call is posted to the UI thread.
         */
        @JavascriptInterface
        public void jsCallMobileFinishActivity() {
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    act.finish();
                }
            });
        }

        /**
         * Returns synchronously, so the page's script receives the app name as the call's return
         * value.
         */
        @JavascriptInterface
        public String jsCallMobileGetAppName() {
            String appName = CommonUtil.getAppName(act);
            DBTLogger.LogD(TAG, "jsCallMobileGetAppName == " + appName);
            return appName;
        }

        /**
         * Lets the page show a short toast; the toast is posted to the UI thread.
         */
        @JavascriptInterface
        public void jsCallMobileShowToast(final String toastMsg) {
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(act, toastMsg, Toast.LENGTH_SHORT).show();
                }
            });
        }

    }

    /**
     * Routes the system back action through the same stop, go-back or finish logic as the header
     * button.
     */
    @Override
    public void onBackPressed() {
        backCallBack();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }


    /**
     * The back key is handled on key-up and consumed by returning true, so it goes straight to
     * backCallBack; other keys keep the default handling.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backCallBack();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

}
