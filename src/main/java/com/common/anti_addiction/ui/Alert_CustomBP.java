/*
 * Sizes and scales the anti-addiction alert to the screen. When the content view is created,
 * onCreateContentView finds the background, root, title and content views and calls
 * resetContentViewSize. That method sizes the background from getDesireDialogSize and sets the
 * title height for most themes. It then calls the afterLayoutAlertContent and
 * afterLayoutWithScaleFactor hooks, so subclasses can add their content and scale it. The dialog
 * size is computed once and cached in size. Button clicks go through bindingClickWithView, which
 * delays the callback and dismisses the dialog only when the callback returns true.
 */
package com.common.anti_addiction.ui;

import android.animation.AnimatorInflater;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.common.anti_addiction.R;
import com.common.anti_addiction.utils.ScaleViewUtil;
import com.common.anti_addiction.utils.ThemeConstant;

public class Alert_CustomBP extends CustomBPWindow {

    public Alert_CustomBP(Context context, ItemClickListener callback) {
        super(context, callback);
    }

    /**
     * Cap in dp for the alert width in portrait and for its height in landscape; it is converted
     * to pixels before use.
     */
    final static int MAX_WIDTH_HEIGHT_DP = 400;
    //相对背景控件的比例
    final static float ALERT_RATIO = 1.0478F;
    /**
     * Title height as a fraction of the background height, applied for every theme except hlpp and
     * niansi.
     */
    final static float ALERT_TITLE_RATIO = 0.163F;

    private BasePopUpAlert.Size size;
    protected RelativeLayout dialogBgRl;
    protected ConstraintLayout rootCl;
    protected TextView titleTv;
    protected FrameLayout contentFl;
    protected int alertWidth, alertHeight;
    /**
     * While true, back press and outside touches are both refused, whatever isAllowBackPress
     * returns.
     */
    protected boolean showCloseByOnline = false;
    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating; e.g. 50 dp at density 2.75
     * gives 137.5 + 0.5 = 138 px.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;

        return (int) (dpValue * scale + 0.5f);

    }
    /**
     * Inverse of dip2px, also rounded to nearest; used to express the alert height in dp for the
     * scale factor.
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
    /**
     * Returns early when the activity has been collected, which leaves the views at their layout
     * sizes.
     */
    private void resetContentViewSize() {
        Activity context = getContext();
        if (context == null) {
            return;
        }
        // These casts require dialogBgRl to sit in a ConstraintLayout and titleTv in a
        // RelativeLayout in the inflated layout, or a ClassCastException is thrown.
        ConstraintLayout.MarginLayoutParams layoutBgParams = (ConstraintLayout.LayoutParams) dialogBgRl.getLayoutParams();
        RelativeLayout.LayoutParams layoutOneParams = (RelativeLayout.LayoutParams) titleTv.getLayoutParams();
        //设置宽高
        layoutBgParams.width = getDesireDialogSize().getWidth();
        layoutBgParams.height = getDesireDialogSize().getHeight();

        // hlpp and niansi keep the title height from the layout; their title is instead scaled by
        // ScaleViewUtil in afterLayoutWithScaleFactor.
        if(ThemeConstant.getCurrentTheme(getContext()) != ThemeConstant.CERTIFICATION_THEME_hlpp && ThemeConstant.getCurrentTheme(getContext()) != ThemeConstant.CERTIFICATION_THEME_niansi){
            layoutOneParams.height = (int)(ALERT_TITLE_RATIO * layoutBgParams.height);
        }
        titleTv.setLayoutParams(layoutOneParams);
        dialogBgRl.setLayoutParams(layoutBgParams);
        if(ThemeConstant.getCurrentTheme(context) == ThemeConstant.CERTIFICATION_THEME_youliang && getOrientation() == Configuration.ORIENTATION_LANDSCAPE){
            rootCl.setPadding(0,0,0,0);
        }
        // afterLayoutAlertContent must run before setScaleFactor, because subclass scaling works
        // on views that the content hook creates.
        this.alertHeight = layoutBgParams.height;
        afterLayoutAlertContent(layoutBgParams.width, alertHeight);
        setScaleFactor(alertHeight);
    }
    private void setScaleFactor(int alertHeight) {
        // 初始的Alert height 就是 379
        float scale = (float) (px2dip(getContext(), alertHeight) * 1.0 / 379);
        afterLayoutWithScaleFactor(scale);
    }
    /**
     * Gives each view its own state-list animator, inflated from btn_pressed_animator.
     */
    public void addPressedAnimator(Context context, View... views) {
        for (View view :views) {
            view.setStateListAnimator(AnimatorInflater.loadStateListAnimator(context, R.animator.btn_pressed_animator));
        }
    }

    /**
     * The base hook only records the final size, so overrides should call super to keep alertWidth
     * and alertHeight current.
     */
    protected void afterLayoutAlertContent(int width, int height) {
        alertWidth = width;
        alertHeight = height;
    }

    /**
     * hlpp and niansi scale the title's text, padding, fixed sizes and margins together. Other
     * themes scale only the text size, since their title height was already set from
     * ALERT_TITLE_RATIO.
     */
    protected void afterLayoutWithScaleFactor(float factor) {
        if(ThemeConstant.getCurrentTheme(getContext()) == ThemeConstant.CERTIFICATION_THEME_hlpp || ThemeConstant.getCurrentTheme(getContext()) == ThemeConstant.CERTIFICATION_THEME_niansi){
            ScaleViewUtil.scaleViewsMarginFontsizePaddingWidth(factor,titleTv);
        }else {
            titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTv.getTextSize() * factor);
        }
    }

    /**
     * Back press is allowed only when isAllowBackPress is true and showCloseByOnline is false.
     * With the default isAllowBackPress, the result is false.
     */
    protected boolean allowBackPress() {
        return !showCloseByOnline && isAllowBackPress();
    }

    /**
     * Disables the view at once so repeated taps are ignored. It then waits twice the button
     * animation duration before passing the view id and index to the click listener. A true result
     * calls viewDismiss and dismisses the dialog; false re-enables the view.
     */
    void bindingClickWithView(final View view, final int index) {
        view.setEnabled(false);
        int interval = getContext().getResources().getInteger(R.integer.btn_scale_animation_duration);

        // new Handler() binds to the calling thread's looper, so this must be called from a thread
        // that has one, such as the UI thread during a click.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mItemClick.itemClick(view.getId(), index)) {
                    mItemClick.viewDismiss();
                    dismiss();
                } else {
                    view.setEnabled(true);
                }
            }
        }, 2 * interval);
    }

    /**
     * Uses the same rule as allowBackPress for dismissing on an outside touch.
     */
    protected boolean clickBackgroundDismiss() {
        return !showCloseByOnline && isAllowBackPress();
    }

    @Override
    protected void configuration() {
        super.configuration();
    }

    @Override
    protected BasePopUpAlert.Size getDesireDialogSize() {
        // Cached on the first call, so a later orientation or screen change does not resize the
        // alert.
        if (size == null) {
            // 屏幕大小没变，可以一直用一个
            int maxWidth = dip2px(getContext(), MAX_WIDTH_HEIGHT_DP);

            int width;
            int height;

            if (getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
                // In portrait, width is the screen width minus 50 dp, capped at 400 dp, and height
                // is width × 1.0478 rounded. E.g. 1080 px at density 3 gives min(930, 1200) = 930
                // wide and 974 high.
                width = Math.min(getScreenWidth(getContext()) - dip2px(getContext(), 50), maxWidth);
                height = (int) ((ALERT_RATIO * width) + 0.5);
            } else {
                // In landscape, height is the screen height minus 50 dp, capped at 400 dp, and
                // width is height / 1.0478, so the aspect ratio matches portrait.
                height = Math.min(getScreenHeight(getContext()) - dip2px(getContext(), 50), maxWidth);
                width = (int) ((height / ALERT_RATIO) + 0.5);
            }
            size = new BasePopUpAlert.Size(width, height);
        }
        return size;
    }

    @Override
    protected int getMainLayoutId() {
        return R.layout.dialog_anti_addiction_base;
    }

    protected int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    protected int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Refuses back press by default; subclasses override this to allow it.
     */
    protected boolean isAllowBackPress() {
        return false;
    }

    @Override
    public View onCreateContentView(Context context) {
        // Must finish before any resize or scale step, since those use the view fields found here.
        View view = super.onCreateContentView(context);
        dialogBgRl = view.findViewById(R.id.dialog_bg_rl);
        rootCl = view.findViewById(R.id.root_cl);
        titleTv = view.findViewById(R.id.title);
        contentFl = view.findViewById(R.id.content_fl);
        resetContentViewSize();
        return view;
    }
}
