/*
 * Shows toasts through a lazily created singleton. Every variant ends in showToastEx or showToast,
 * which return without showing anything when the Context is null. The String-only overloads use
 * UserAppHelper.curApp() as the Context, and showToastInThread posts the toast to an Activity's UI
 * thread.
 */
package com.weltaria.common.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.weltaria.common.UserAppHelper;

public class ToastUtils {
    public static final String TAG = "COM-" + ToastUtils.class.getSimpleName();

    private static ToastUtils instances = null;

    private ToastUtils() {
    }

    public static ToastUtils getInstances() {
        if (instances == null) {
            instances = new ToastUtils();
        }

        return instances;
    }

    /**
     * The length is passed straight to Toast.makeText, so it should be Toast.LENGTH_SHORT or
     * Toast.LENGTH_LONG.
     */
    public void showToast(final Context ctx, String context, int length) {

        if (ctx == null) {
            return;
        }
        Toast.makeText(ctx, context, length).show();
    }

    public void showToastEx(final Context ctx, String context, boolean isLong) {
        if (ctx == null) {
            return;
        }
        if(isLong){
            Toast.makeText(ctx, context, Toast.LENGTH_LONG).show();
        }else{
            Toast.makeText(ctx, context, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only a non-finishing Activity is used to post onto its UI thread; a null Context, an
     * Application or a finishing Activity is only logged, and no toast appears.
     */
    public void showToastInThread(final Context ctx, final String str, final boolean isLong) {
        if(ctx != null && ctx instanceof Activity && !((Activity)ctx).isFinishing()){
            ((Activity)ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToastEx(ctx, str, isLong);
                }
            });
        }else{
            DBTLogger.LogD(TAG, "没有有效的activity");
        }
    }

    public void showToastLong(Context ctx, String context) {
        showToastEx(ctx, context, true);
    }

    public void showToast(Context ctx, String context) {
        showToastEx(ctx, context, false);
    }

    /**
     * Uses the current application as Context, so no Activity is needed.
     */
    public void showToastLong(String context) {
        showToastEx(UserAppHelper.curApp(), context, true);
    }

    public void showToast(String context) {
        showToastEx(UserAppHelper.curApp(), context, false);
    }

}
