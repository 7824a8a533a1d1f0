/*
 * Shows toasts through a single lazily created instance. Every path ends in showToast or
 * showToastEx, which silently skip a null Context. showToastInThread posts to the UI thread of a
 * live Activity, and the String-only overloads use UserAppHelper.curApp() as the Context.
 */
package com.common.common.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.common.common.UserAppHelper;

public class ToastUtils {
    public static final String TAG = "COM-ToastUtils";

    private static ToastUtils instances;

    private ToastUtils() {
    }

    public static ToastUtils getInstances() {
        // The instance is created on the first call and reused after that.
        if (instances == null) {
            instances = new ToastUtils();
        }
        return instances;
    }

    /**
     * 显示Toast
     *
     * @param context
     * @param msg
     * @param duration
     */
    public void showToast(Context context, String msg, int duration) {
        if (context != null) {
            Toast.makeText(context, msg, duration).show();
        }
    }

    /**
     * 显示Toast
     *
     * @param context
     * @param msg
     * @param isLong
     */
    public void showToastEx(Context context, String msg, boolean isLong) {
        if (context != null) {
            Toast.makeText(context, msg, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 显示Toast
     *
     * @param ctx
     * @param isLong
     */
    public void showToastInThread(final Context ctx, final String msg, final boolean isLong) {
        // Only an Activity that is not finishing gets the toast; any other Context, including the
        // application, falls through to the log line.
        if (ctx != null && ctx instanceof Activity) {
            Activity activity = (Activity) ctx;
            if (!activity.isFinishing()) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToastEx(ctx, msg, isLong);
                    }
                });
                // Returning here keeps the no-activity log line for the failure path only.
                return;
            }
        }

        Logger.LogD(TAG, "没有有效的activity");
    }

    public void showToastLong(Context context, String msg) {
        showToastEx(context, msg, true);
    }

    public void showToast(Context context, String msg) {
        showToastEx(context, msg, false);
    }

    public void showToastLong(String msg) {
        // Uses the application Context from UserAppHelper, so nothing is shown if curApp() returns
        // null.
        showToastEx(UserAppHelper.curApp(), msg, true);
    }

    public void showToast(String msg) {
        showToastEx(UserAppHelper.curApp(), msg, false);
    }
}
