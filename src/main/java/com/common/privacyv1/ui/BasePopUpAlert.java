/*
 * Wraps a BaseDialog into a full-screen, transparent, immersive overlay whose content view comes
 * from the abstract onCreateContentView. The constructor does the window setup, then asks
 * subclasses for the layout and for the back-press and outside-touch policy, so those overrides
 * run before any subclass constructor body. Callers then use showPopupWindow and dismiss, and can
 * register one dismiss callback. The activity is held only weakly, so getContext can return null
 * once it is gone.
 */
package com.common.privacyv1.ui;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.common.common.baseview.basealert.DisplayCutoutUtils;
import com.common.privacyv2.R;
import com.common.common.baseview.basealert.BaseDialog;

import java.lang.ref.WeakReference;

public abstract class BasePopUpAlert {

    protected BaseDialog mAlertDialogue;
    /**
     * Weak so the popup does not keep the activity alive; read it through getContext.
     */
    protected WeakReference<Activity> mContext;
    private OnDismissListener onDismssListener;

    public BasePopUpAlert(Activity context) {
        mContext = new WeakReference<>(context);
        mAlertDialogue = new BaseDialog(context);
        Window window = mAlertDialogue.getWindow();
        // The no-title feature must be requested before setContentView below, since Android
        // rejects feature requests once content has been added.
        mAlertDialogue.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // These attributes are edited in place and only take effect when passed back through
        // setAttributes below.
        WindowManager.LayoutParams lap = window.getAttributes();
        window.getDecorView().setPadding(0, 0, 0, 0);

        int sdkInt = Build.VERSION.SDK_INT;
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 设置窗口进入和退出的动画
        window.setWindowAnimations(R.style.privacy_dialog_style);

        lap.width = WindowManager.LayoutParams.MATCH_PARENT;
        lap.height = WindowManager.LayoutParams.MATCH_PARENT;
        // Android 9 Pie 版本以上兼容代码
        if (sdkInt >= 28) {
            DisplayCutoutUtils.setLayoutInDisplayCutoutMode(lap, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
        }
        window.setAttributes(lap);

        // Zero dim leaves whatever is behind the dialog undarkened; with the transparent
        // background, the layout itself must supply any backdrop.
        window.setDimAmount(0);
        // Calls the subclass's onCreateContentView from inside this constructor, so an override
        // cannot rely on fields its own class sets later.
        mAlertDialogue.setContentView(getLayoutView(context));
        mAlertDialogue.setCanceledOnTouchOutside(clickBackgroundDismiss());
        mAlertDialogue.setCancelable(allowBackPress());
        //dialog背景 = 透明
        mAlertDialogue.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Applied after the content is set so the decor view exists, hiding the status and
        // navigation bars.
        fullScreenImmersive(window.getDecorView());
    }

    public abstract View onCreateContentView(Context context);

    /**
     * Animates the whole window's alpha from 0 to 1 over 500 ms through setBackgroundAlpha.
     */
    private void dimBackground(float from, float end) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(500);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {//监听器
                float value = (float) animation.getAnimatedValue();
                setBackgroundAlpha(value);
            }
        });
        valueAnimator.start();
    }

    private void fullScreenImmersive(View decorView) {
        // Sticky immersive: bars reappear on a swipe and hide again on their own, while the layout
        // flags let content extend under where they were.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    private void setBackgroundAlpha(float a) {
        // alpha here is the opacity of the entire dialog window, not only a background layer.
        WindowManager.LayoutParams lp = mAlertDialogue.getWindow().getAttributes();
        lp.alpha = a;
        mAlertDialogue.getWindow().setAttributes(lp);
    }

    /**
     * 允许点击空白处关闭对话框
     *
     * @return true or false
     */
    protected boolean clickBackgroundDismiss() {
        return false;
    }

    /**
     * 允许返回键关闭对话框
     *
     * @return true or false
     */
    protected boolean allowBackPress() {
        return false;
    }

    /**
     * 关闭对话框
     */
    public void dismiss() {
        if (mAlertDialogue != null) mAlertDialogue.dismiss();
    }

    /**
     * 获取Popup的Context
     *
     * @return 与Popup关联的context
     */
    public Activity getContext() {
        if (mContext != null) {
            // Returns null once the activity has been garbage-collected, so callers must check.
            return mContext.get();
        }
        return null;
    }

    protected int getGravity() {
        return Gravity.CENTER;
    }

    protected View getLayoutView(Context context) {
        return onCreateContentView(context);
    }

    public interface OnDismissListener {
        //结束对话框时调用的函数
        void onDismiss();
    }

    public void setOnDismissListener(OnDismissListener mDismissListener) {
        this.onDismssListener = mDismissListener;
        // The lambda reads the field when the dialog is dismissed, so calling this again swaps the
        // callback without re-registering.
        mAlertDialogue.setOnDismissListener(dialog -> onDismssListener.onDismiss());

    }

    public void showPopupWindow() {
        // The isShowing check makes repeated calls do nothing while the dialog is visible.
        if (mAlertDialogue != null && !mAlertDialogue.isShowing()) {
            mAlertDialogue.show();
        }
    }

    /**
     * 动态反回对话框大小（直接输出结果）
     *
     * @return Size
     */
    protected abstract Size getDesireDialogSize();

    /**
     * Immutable width/height pair; as an inner class it is created from instance code, as
     * getDesireDialogSize implementations do.
     */
    public final class Size {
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
