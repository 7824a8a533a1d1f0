/*
 * Opens a URL either in an external app through an ACTION_VIEW intent or inside the app's
 * BaseWebViewActivity. showBrowser only hands off to an external app and shows a toast when none
 * can handle the link, while showBrowserOrWebView falls back to showWebView in that case. Where
 * the passed context is not an Activity, the intent gets FLAG_ACTIVITY_NEW_TASK, because Android
 * refuses to start an activity from such a context without it.
 */
package com.weltaria.common.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.common.webview.BaseWebViewActivity;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.utils.DBTLogger;
import com.weltaria.common.utils.ToastUtils;

public class WebViewHelper {
    private static String TAG = "WebViewHelper";

    /**
     * 使用第三方浏览器打开
     *
     * @param context
     * @param url
     */
    public static void showBrowser(Context context, String url) {
        // A null or empty URL stops here with only a debug log, so no intent is built or started.
        if (TextUtils.isEmpty(url)) {
            DBTLogger.LogD(TAG, "open browser but url is null");
            return;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri = Uri.parse(url);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.setData(uri);
        //判断当前设备是否存在可以打开网页的应用程序，如果存在就打开，如果不存在就给与提示信息。
        if (intent.resolveActivity(UserAppHelper.curApp().getPackageManager()) != null) {
            context.startActivity(intent);
        }else {
            ToastUtils.getInstances().showToastInThread(UserAppHelper.curApp(), "当前设备无法打开链接地址",false);
        }
    }

    /**
     * 使用浏览器或者WebView打开链接
     *
     * @param activity
     * @param url
     */
    public static void showBrowserOrWebView(Activity activity, String url, String title) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        //判断当前设备是否存在可以打开网页的应用程序，如果存在就打开，如果不存在就用WebView打开。
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        } else {
            // With no handler on the device, the same URL and title go to the in-app WebView
            // screen.
            showWebView(activity, url, title);
        }
    }

    /**
     * 使用WebView打开
     *
     * @param context
     * @param url
     */
    public static void showWebView(Context context, String url, String title) {
        // An explicit intent to BaseWebViewActivity, with the URL and title carried under the
        // extra keys "url" and "title".
        Intent intent = new Intent(context, BaseWebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

}
