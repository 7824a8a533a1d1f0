/*
 * Shows a URL from the launching intent's "url" extra in a full-screen in-app browser built
 * entirely in code. The layout is a white bar with a back icon, a centred page title and a close
 * label, then a thin green progress strip, then the web view. onCreate builds the root layout and
 * hands the URL to initUIView, which creates the views and attaches the page and chrome clients.
 * The chrome client resizes the strip and sets the title as pages load. The page client keeps
 * http(s) links in the view and passes other schemes to SDKCommonFunc.deepLink, and every way of
 * leaving ends in finish, which clears the view's history and cache.
 */
package com.renralin.api.act;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renralin.api.utils.CustomWebView;
import com.renralin.api.utils.Logger;
import com.renralin.api.utils.RequestUtil;
import com.renralin.api.utils.SDKCommonFunc;
import com.common.common.webview.FixedWebViewClient;

public class InAppWebViewAct extends Activity {


    /**
     * Created in initUIView, so every method that touches it relies on onCreate having run first.
     */
    private CustomWebView webView;
    RequestUtil dbtRequestUtil;
    private LinearLayout rootLayout;
    private LinearLayout progress;
    private int screenHeight;
    /**
     * Pixel width of the screen, read once in initUIView; the progress strip is sized as a
     * fraction of it.
     */
    private int screenWidth;

    private TextView tv_title;
    /**
     * Height in pixels of the progress strip; every layout param given to the strip reuses this
     * value.
     */
    private final int progressHeight = 4;
    /**
     * 返回上一层
     */
    private void backCallBack() {
        // Order matters: a page still loading (progress below 100) is only stopped. So a first
        // press aborts the load, and a later one navigates back or, with no history left, closes
        // the activity.
        if (webView.getProgress() < 100){
            //本页正在加载，停止加载
            webView.stopLoading();
        }else if (webView.canGoBack()){
            //可以返回上一层，就返回上一层
            webView.goBack();
        }else {
            //不能返回上一层，退出Activity
            finish();
        }
    }

    private WebViewClient client = new FixedWebViewClient() {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished( view,  url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Collapses the strip to zero width at each page start so the bar from the previous
            // page does not linger.
            progress.setLayoutParams(new LinearLayout.LayoutParams(0,progressHeight));
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // url的连接是正常情况下的http链接或者https链接
            if (!TextUtils.isEmpty(url) && !url.startsWith("http")) {

                // 不是 http://   https://  开头的 都是拉起别的app broswer，deeplink
                if (SDKCommonFunc.deepLink(InAppWebViewAct.this, url) == 1) {
                    // A result of 1 means deepLink dealt with the link, so the view loads nothing.
                    return true;
                }

                if (SDKCommonFunc.deepLink(InAppWebViewAct.this, url) == 2) {
                    String[] urls = url.split("://");
                    if (urls.length > 1) {
                        // The scheme is swapped for http and the resulting link is loaded here.
                        view.loadUrl("http" + url.substring(urls[0].length()));
                    }
                }
                return true;
            }

            // Plain http and https links, and empty ones, land here; returning true after an
            // explicit loadUrl keeps navigation inside this view instead of handing it to another
            // app.
            if(TextUtils.isEmpty(url)){
                Logger.LogW("API", "点击广告URL为空");
            } else {
                view.loadUrl(url);
            }

            return true;
        }
    };

    private WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }

        // 按加载进度调整进度条宽度
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Width follows the load percentage, e.g. 50 on a 1080 px screen gives 1080 * 0.5 =
            // 540 px, at the fixed 4 px height.
            progress.setLayoutParams(new LinearLayout.LayoutParams((int) (screenWidth * (newProgress / 100.0f)),progressHeight));
            super.onProgressChanged(view, newProgress);
        }



        // 更新标题
        @Override
        public void onReceivedTitle(WebView view, String title) {
            tv_title.setText(title);
            super.onReceivedTitle(view, title);

        }
    };



    /**
     *   获得 ClipDrawable 对象。
     */
    public static LayerDrawable getProgressBarLayerDrawable(){
        // Wraps a flat green shape in a horizontal ClipDrawable inside a one-layer LayerDrawable,
        // so the visible width follows the drawable's level (0 to 10000) rather than its bounds.
        GradientDrawable gd = new GradientDrawable();// 创建drawable
        gd.setCornerRadius(0);
        gd.setColor(Color.rgb(83, 189, 76));
        ClipDrawable clipDrawable = new ClipDrawable(gd, 2, ClipDrawable.HORIZONTAL );
        ClipDrawable[] drawables = new ClipDrawable[1];
        drawables[0] = clipDrawable;
        LayerDrawable layerDrawable = new LayerDrawable(drawables);


        return layerDrawable;
    }



    /**
     * Appends the header bar, progress strip and web view to rootLayout in that order, which in a
     * vertical LinearLayout sets their top-to-bottom placement; rootLayout must already exist.
     */
    private void initUIView(String url){
        screenWidth = RequestUtil.getDeviceSceenWidth(this);
        screenHeight = RequestUtil.getDeviceSceenHeight(this);
        ViewGroup.LayoutParams allPM = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);

        RelativeLayout rl_action = new RelativeLayout(this);
        rl_action.setPadding(15,15,15,15);
        rl_action.setBackgroundColor(Color.WHITE);

        rootLayout.addView(rl_action, allPM);

        // 关闭回退
        RelativeLayout.LayoutParams backPM = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // -1 is the value RelativeLayout treats as true, so the icon is pinned to the left edge
        // and centred vertically.
        backPM.addRule(RelativeLayout.ALIGN_PARENT_LEFT,-1);
        backPM.addRule(RelativeLayout.CENTER_VERTICAL,-1);

        ImageView backView = new ImageView(this);
        // The back icon's drawable is looked up by resource name at run time rather than through a
        // generated R id.
        int imgId = SDKCommonFunc.getIdByName(this, "drawable", "back");

        backView.setBackgroundResource(imgId);
        rl_action.addView(backView,backPM);
        backView.setOnClickListener(backLintenre);

        // The title box is 60% of the screen width, e.g. 648 px on a 1080 px screen, and the
        // single-line text is cut with an ellipsis so it stays between the side controls.
        RelativeLayout.LayoutParams textPM = new RelativeLayout.LayoutParams((int)(screenWidth * 0.60), ViewGroup.LayoutParams.WRAP_CONTENT);
        textPM.addRule(RelativeLayout.CENTER_IN_PARENT,-1);

        tv_title = new TextView(this);
        tv_title.setSingleLine();
        tv_title.setEllipsize(TextUtils.TruncateAt.END);
        tv_title.setGravity(Gravity.CENTER);
        tv_title.setText("");
        tv_title.setTextColor(Color.parseColor("#333333"));
        rl_action.addView(tv_title, textPM);

        RelativeLayout.LayoutParams rightPM = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rightPM.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,-1);
        rightPM.addRule(RelativeLayout.CENTER_VERTICAL,-1);

        TextView tv_skip_cancel = new TextView(this);
        tv_skip_cancel.setText("关闭");
        tv_skip_cancel.setTextColor(Color.parseColor("#333333"));
        rl_action.addView(tv_skip_cancel, rightPM);
        tv_skip_cancel.setOnClickListener(closeLintenre);


        progress = new LinearLayout(this);
        LinearLayout.LayoutParams progressPM = new LinearLayout.LayoutParams(0, progressHeight);
        progress.setBackgroundColor(Color.argb(255, 0, 225, 0));
        rootLayout.addView(progress, progressPM);

        // The web view is built with the application context, not with this activity.
        webView = new CustomWebView(this.getApplicationContext());

        webView.loadUrl(url);
        webView.setWebViewClient(client);
        webView.setWebChromeClient(chromeClient);
        // Added last with MATCH_PARENT so it fills the height left below the bar and the strip.
        rootLayout.addView(webView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
    }


    /**
     * Runs on every exit through finish, from the close label or from backCallBack, wiping the
     * view's back stack and its cache, including disk files because of the true argument.
     */
    @Override
    public void finish() {
        // 清空 history 跟 缓存
        webView.clearHistory();
        webView.clearCache(true);
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dbtRequestUtil = new RequestUtil();
        dbtRequestUtil.initParams(this);
        rootLayout = new LinearLayout(this);
        rootLayout.setBackgroundColor(Color.argb(255, 30, 30, 30));
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        setContentView(rootLayout,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        // The address to show comes only from the intent extra "url".
        String url = getIntent().getStringExtra("url");
        initUIView(url);
    }


    // 任意按键抬起都按返回上一层处理
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        backCallBack();
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming every key press stops the default back handling on key down, leaving
        // navigation to onKeyUp.
        return true;
    }


    /**
     *   左边的點擊方法
     */
    View.OnClickListener backLintenre = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Same path as a key release: stop loading, go back, or close.
            backCallBack();
        }
    };





    /**
     *   右边的點擊方法
     */
    View.OnClickListener closeLintenre = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Goes straight to finish, skipping the stop-loading and go-back steps.
            finish();
        }
    };
}
