/*
 * Wraps one full-page dialog whose window shape, content and cancel behaviour are decided by
 * methods a subclass overrides. The constructor does all setup in one pass. It removes the title,
 * then sizes the window either to the full screen with transparent, cutout-aware system bars or to
 * the subclass's width. It then installs the view from onCreateContentView, applies the two cancel
 * switches, and finally hides the system bars. The other methods show, dismiss and query that
 * dialog and forward show and dismiss listeners to it, while the activity is held only weakly.
 */
package com.common.privacyv2.ui.customAlert;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.common.common.baseview.basealert.DisplayCutoutUtils;
import com.common.privacyv2.R;
import com.common.widget.BaseFullPageDialog;

import java.lang.ref.WeakReference;

public abstract class BaseAlert {

    /**
     * Held weakly so the alert does not keep the activity alive; getContext can therefore return
     * null once the activity is gone.
     */
    protected WeakReference<Activity> mContext;

    public BaseFullPageDialog mAlertDialogue;

    /**
     * Every overridable method used here runs from this constructor, before a subclass's own field
     * initializers and constructor body, so overrides must not depend on the subclass's instance
     * fields.
     */
    public BaseAlert(Activity activity) {
        mContext = new WeakReference<>(activity);
        mAlertDialogue = new BaseFullPageDialog(activity);
        Window window = mAlertDialogue.getWindow();
        // requestWindowFeature must come before setContentView below, or Android throws.
        mAlertDialogue.requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams attrs = window.getAttributes();

        // In the full-screen branch getDesireDialogSize is not called; in the other branch only
        // its width is used and the height wraps content.
        if (getIsFullScreenDialog()) {
            attrs.width = WindowManager.LayoutParams.MATCH_PARENT;
            attrs.height = WindowManager.LayoutParams.MATCH_PARENT;

            int sdkVersion = Build.VERSION.SDK_INT;
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            // Cutout modes exist from API 28; SHORT_EDGES lets the window draw into the cutout
            // area along the short edges.
            if(sdkVersion>=Build.VERSION_CODES.P) {
                DisplayCutoutUtils.setLayoutInDisplayCutoutMode(attrs,
                        WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
            }
            window.setWindowAnimations(R.style.privacy_dialog_style);
        } else {
            attrs.width = getDesireDialogSize().getWidth();
            attrs.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        window.setAttributes(attrs);
        mAlertDialogue.setContentView(getLayoutView(activity));
        mAlertDialogue.setCanceledOnTouchOutside(clickBackgroundDismiss());
        mAlertDialogue.setCancelable(allowBackPress());

        mAlertDialogue.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // Runs last, on the decor view, after the content has been set.
        fullScreenImmersive(window.getDecorView());

    }

    /**
     * Hides both the navigation bar and the status bar. IMMERSIVE_STICKY makes bars revealed by a
     * swipe hide again on their own, and the LAYOUT flags lay content out as if the bars were
     * absent.
     */
    private void fullScreenImmersive(View view) {
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        view.setSystemUiVisibility(uiOptions);
    }

    /**
     * Both default to false, so by default neither Back nor a touch outside closes the dialog.
     */
    protected boolean allowBackPress() {
        return false;
    }

    protected boolean clickBackgroundDismiss() {
        return false;
    }

    public void dismiss() {
        if (mAlertDialogue != null) {
            mAlertDialogue.dismiss();
        }
    }

    protected Activity getContext() {
        if (mContext != null) {
            return mContext.get();
        }
        return null;
    }

    protected abstract Size getDesireDialogSize();

    protected int getGravity() {
        return Gravity.CENTER;
    }

    public abstract boolean getIsFullScreenDialog();

    protected View getLayoutView(Context activity) {
        return onCreateContentView(activity);
    }

    public boolean isShowing() {
        if (mAlertDialogue != null) {
            return mAlertDialogue.isShowing();
        }
        return false;
    }

    public abstract View onCreateContentView(Context context);

    /**
     * Unlike show, this does not check isShowing first.
     */
    public void reOpenShow() {
        if (null != mAlertDialogue) {
            mAlertDialogue.show();
        }
    }


    public interface OnDismissListener {
        void onDismiss();
    }

    private OnDismissListener onDismssListener;

    /**
     * The listener is stored and called by a wrapper on every dismiss, so it must not be null; a
     * later call replaces it.
     */
    public void setOnDismissListener(OnDismissListener l) {
        onDismssListener = l;
        mAlertDialogue.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                onDismssListener.onDismiss();
            }
        });
    }

    /**
     * A null listener is ignored, which leaves any earlier show listener in place.
     */
    public void setOnShowListener(DialogInterface.OnShowListener l) {
        if (l != null) {
            mAlertDialogue.setOnShowListener(l);
        }
    }

    /**
     * Skips the call while the dialog is already visible, so repeated calls are harmless.
     */
    public void show() {
        if (mAlertDialogue != null && !mAlertDialogue.isShowing()) {
            mAlertDialogue.show();
        }
    }

    /**
     * Immutable width and height pair; BaseAlert's constructor reads only the width.
     */
    public final static class Size {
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
