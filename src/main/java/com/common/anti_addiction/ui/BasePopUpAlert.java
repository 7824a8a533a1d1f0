/*
 * Base for a popup built on an Android Dialog that holds only a weak reference to its activity.
 * The constructor creates a title-less dialog with a transparent background and no window
 * animation. It takes the window width from getDesireDialogSize with wrap-content height, installs
 * the view from onCreateContentView, and applies the cancel rules from clickBackgroundDismiss and
 * allowBackPress. Callers then use showPopupWindow and dismiss, which closes the dialog after a
 * half-second delay.
 */
package com.common.anti_addiction.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.common.anti_addiction.R;

import java.lang.ref.WeakReference;

public abstract class BasePopUpAlert {

    protected Dialog mAlertDialogue;
    /**
     * Weak so the popup does not keep a finished activity alive; getContext can return null once
     * it is collected.
     */
    protected WeakReference<Activity> mContext;
    private OnDismissListener onDismssListener;

    /**
     * getDesireDialogSize, onCreateContentView, clickBackgroundDismiss and allowBackPress are
     * called from here, before any subclass constructor body or field initializer runs. Overrides
     * must therefore not rely on state that those set.
     */
    public BasePopUpAlert(Activity context) {
        mContext = new WeakReference<Activity>(context);

        mAlertDialogue = new Dialog(context);
        final Window window = mAlertDialogue.getWindow();
        // requestWindowFeature must be called before setContentView, so it comes first here.
        mAlertDialogue.requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Width comes from the subclass; height follows the content.
        lp.width = getDesireDialogSize().getWidth();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.DialogNoAnimation);
        View contentView = getLayoutView(context);
        mAlertDialogue.setContentView(contentView);
        mAlertDialogue.setCanceledOnTouchOutside(clickBackgroundDismiss());
        mAlertDialogue.setCancelable(allowBackPress());
        mAlertDialogue.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    protected boolean allowBackPress() {
        return false;
    }

    protected boolean clickBackgroundDismiss() {
        return false;
    }

    /**
     * Closes the dialog 500 ms later, through a Handler on the calling thread's looper.
     */
    public void dismiss() {
        if (mAlertDialogue != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mAlertDialogue.dismiss();
                }
            }, 500
            );
        }
    }

    protected Activity getContext() {
        if (mContext != null) {
            return mContext.get();
        }
        return null;
    }

    protected abstract Size getDesireDialogSize();

    protected View getLayoutView(Context context) {
        return onCreateContentView(context);
    }

    public abstract View onCreateContentView(final Context context);

    public interface OnDismissListener {
        void onDismiss();
    }

    /**
     * Installs its own dialog listener, replacing any set directly on the dialog. The given
     * listener is then called with no arguments each time the dialog closes.
     */
    public void setOnDismissListener(OnDismissListener dismssListener) {
        onDismssListener = dismssListener;
        mAlertDialogue.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                onDismssListener.onDismiss();
            }
        });
    }

    public void showPopupWindow() {
        // Shows only when the dialog is not already showing, so repeated calls have no effect.
        if (mAlertDialogue != null && !mAlertDialogue.isShowing()) {
            mAlertDialogue.show();
        }
    }

    /**
     * Immutable width and height pair, in pixels.
     */
    public static final class Size {

        private final int mWidth;
        private final int mHeight;

        public Size(int width, int heigth) {
            mWidth = width;
            mHeight = heigth;
        }

        public int getHeight() {
            return mHeight;
        }

        public int getWidth() {
            return mWidth;
        }
    }
}
