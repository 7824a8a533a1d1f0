/*
 * Wraps an Android Dialog whose window is shaped entirely in the constructor: subclass hooks
 * supply the width, the content view, and whether a back press or an outside touch closes it.
 * Callers then use showPopupWindow, dismiss and isShowing, and may register one dismiss listener.
 * The activity is held weakly, so getContext can return null once the activity is gone.
 */
package com.common.common.eligibleage;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.ref.WeakReference;

/**
 * A dialog as wide as getDesireDialogSize asks and as high as its content, on a transparent
 * background. The content is built in this constructor, before subclass fields are set.
 */
public abstract class BasePopUpAlert {

    protected Dialog mAlertDialogue;
    protected WeakReference<Activity> mContext;
    private OnDismissListener onDismissListener;

    public BasePopUpAlert(Activity context) {
        mContext = new WeakReference<>(context);
        mAlertDialogue = new Dialog(context);
        // requestWindowFeature must run before setContentView, or the platform throws; the order
        // of the steps below keeps that rule.
        Window window = mAlertDialogue.getWindow();
        mAlertDialogue.requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Only the width from getDesireDialogSize is used; its height is ignored in favour of
        // wrap_content.
        lp.width = getDesireDialogSize().getWidth();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        mAlertDialogue.setContentView(onCreateContentView(context));
        // Both hooks default to false, so unless a subclass overrides them the dialog closes only
        // when dismiss() is called.
        mAlertDialogue.setCanceledOnTouchOutside(clickBackgroundDismiss());
        mAlertDialogue.setCancelable(allowBackPress());
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Gives the screen size in pixels, read from the display metrics of the given context.
     */
    public static int getScreenWidth_static(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight_static(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    protected boolean allowBackPress() {
        return false;
    }

    protected boolean clickBackgroundDismiss() {
        return false;
    }

    protected Activity getContext() {
        return mContext == null ? null : mContext.get();
    }

    protected abstract Size getDesireDialogSize();

    public abstract View onCreateContentView(Context context);

    public boolean isShowing() {
        return mAlertDialogue != null && mAlertDialogue.isShowing();
    }

    public void dismiss() {
        if (mAlertDialogue != null) {
            mAlertDialogue.dismiss();
        }
    }

    public void showPopupWindow() {
        // A second call while the dialog is already showing does nothing.
        if (mAlertDialogue != null && !mAlertDialogue.isShowing()) {
            mAlertDialogue.show();
        }
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    /**
     * Replaces any earlier listener; the dialog calls whichever one is stored at the moment it is
     * dismissed.
     */
    public void setOnDismissListener(OnDismissListener listener) {
        onDismissListener = listener;
        mAlertDialogue.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                onDismissListener.onDismiss();
            }
        });
    }

    public static final class Size {
        private final int mWidth;
        private final int mHeight;

        public Size(int width, int height) {
            mWidth = width;
            mHeight = height;
        }

        public int getHeight() {
            return mHeight;
        }

        public int getWidth() {
            return mWidth;
        }
    }
}
