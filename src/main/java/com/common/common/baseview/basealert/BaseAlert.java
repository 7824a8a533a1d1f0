/*
 * Wraps a BaseFullPageDialog. The constructor creates the dialog and sets up its window either as
 * a full-screen page or as a box of fixed width and wrapped height. It then installs the view from
 * onCreateContentView and applies the cancel rules from the overridable hooks. All of these hooks
 * run inside the constructor, before any subclass field initialisers or constructor bodies. The
 * activity is held weakly, so getContext can return null once it is collected.
 */
package com.common.common.baseview.basealert;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.common.common.baseview.R;

import java.lang.ref.WeakReference;

public abstract class BaseAlert {
    private OnDismissListener onDismissListener;

    protected WeakReference<Activity> mContext;
    public BaseFullPageDialog mAlertDialogue;

    public void dismiss() {
        if (mAlertDialogue != null) {
            mAlertDialogue.dismiss();
        }
    }

    /**
     * Hides the status and navigation bars and lays content out beneath them; the sticky flag lets
     * bars revealed by a swipe hide again on their own.
     */
    private void fullScreenImmersive(View view) {
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

        view.setSystemUiVisibility(uiOptions);
    }

    protected int getGravity() {
        return Gravity.CENTER;
    }

    protected boolean allowBackPress() {
        return false;
    }

    protected boolean clickBackgroundDismiss() {
        return false;
    }

    /**
     * Only read when getIsFullScreenDialog is false; its width becomes the window width and its
     * height is ignored.
     */
    protected abstract Size getDesireDialogSize();

    protected Activity getContext() {
        if (mContext != null) {
            return mContext.get();
        }
        return null;
    }

    protected boolean getIsFullScreenDialog() {
        return true;
    }

    /**
     * The order matters: the no-title feature must be requested before setContentView, and the
     * layout params must be set before the content view is attached.
     */
    public BaseAlert(Activity context) {
        mContext = new WeakReference<>(context);

        mAlertDialogue = new BaseFullPageDialog(context);

        Window window = mAlertDialogue.getWindow();

        mAlertDialogue.requestWindowFeature(Window.FEATURE_NO_TITLE);

        window.getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams layoutParams = window.getAttributes();

        if (getIsFullScreenDialog()) {
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            int Version = Build.VERSION.SDK_INT;

            // Drawing the system bar backgrounds is required for setStatusBarColor to take effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            window.setStatusBarColor(Color.TRANSPARENT);

            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);


            // The cutout mode field exists only from API 28, so older versions skip it.
            if (Version >= 28) {
                DisplayCutoutUtils.setLayoutInDisplayCutoutMode(layoutParams, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
            }

            window.setWindowAnimations(R.style.PageNoQuitAnimation);
        } else {
            layoutParams.width = getDesireDialogSize().getWidth();
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }

        window.setAttributes(layoutParams);

        // This calls onCreateContentView from inside the constructor.
        mAlertDialogue.setContentView(getLayoutView(context));

        // Both default to false, so neither a touch outside nor the back key closes the dialog
        // unless a subclass overrides the hook.
        mAlertDialogue.setCanceledOnTouchOutside(clickBackgroundDismiss());

        mAlertDialogue.setCancelable(allowBackPress());

        mAlertDialogue.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        fullScreenImmersive(window.getDecorView());
    }


    protected View getLayoutView(Context context) {
        return onCreateContentView(context);
    }

    public abstract View onCreateContentView(Context context);

    /**
     * Each call replaces the stored listener and the dialog's dismiss callback, so only the last
     * one registered is notified.
     */
    public void setOnDismissListener(final OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
        mAlertDialogue.setOnDismissListener(
                new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        BaseAlert.this.onDismissListener.onDismiss();
                    }
                });
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    public void show() {
        // Skips the call when the dialog is already showing, so a repeated show has no effect.
        if (mAlertDialogue != null && !mAlertDialogue.isShowing()) {
            mAlertDialogue.show();
        }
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
