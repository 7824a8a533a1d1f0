/*
 * Opens URLs either in the app's BaseWebViewActivity or in an external activity that handles
 * ACTION_VIEW. showBrowserOrWebView tries the external handler first and falls back to showWebView
 * when the package manager finds none, while showBrowser has no fallback and instead logs and
 * shows a toast.
 */
package com.common.common.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.common.common.UserAppHelper;
import com.common.common.utils.Logger;
import com.common.common.utils.ToastUtils;
import com.common.webview.BaseWebViewActivity;

public class WebViewHelper {
    private static String TAG = "WebViewHelper";

    /**
     * 显示webView
     *
     * @param mContext
     */
    public static void showWebView(Context mContext, String url, String title) {
        Intent intent = new Intent(mContext, BaseWebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);

        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, otherwise
        // Android can throw at startActivity.
        if (!(mContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        mContext.startActivity(intent);
    }

    public static void showBrowser(Context mContext, String url) {
        // Null or empty URLs are dropped with a debug log and nothing is started.
        if (TextUtils.isEmpty(url)) {
            Logger.LogD(TAG, "open browser but url is null");
            return;
        }

        Intent mBtIntent = new Intent();
        mBtIntent.setAction(Intent.ACTION_VIEW);
        Uri mUri = Uri.parse(url);
        if (!(mContext instanceof Activity)) {
            mBtIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mBtIntent.setData(mUri);
        // Resolving first avoids ActivityNotFoundException when no app handles the URL; the check
        // uses the application's package manager, not mContext's.
        if (mBtIntent.resolveActivity(UserAppHelper.curApp().getPackageManager()) != null) {
            mContext.startActivity(mBtIntent);
        } else {
            Logger.LogE(TAG, "open system browser failed ");
            ToastUtils.getInstances().showToastInThread(UserAppHelper.curApp(), "当前设备无法打开链接地址", false);
        }
    }


    /**
     * 如果手机没有浏览器则显示webview
     *
     * @param mActivity
     * @param url
     * @param title
     */
    public static void showBrowserOrWebView(Activity mActivity, String url, String title) {
        Intent mBtIntent = new Intent();
        mBtIntent.setAction(Intent.ACTION_VIEW);
        Uri mUri = Uri.parse(url);
        mBtIntent.setData(mUri);
        // No NEW_TASK flag is added here because the caller passes an Activity.
        if (mBtIntent.resolveActivity(mActivity.getPackageManager()) != null) {
            mActivity.startActivity(mBtIntent);
        } else {
            showWebView(mActivity, url, title);
        }
    }

}
