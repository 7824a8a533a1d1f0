/*
 * Builds a transparent, title-less Dialog on an Activity, sized to 80% of the display width, whose
 * content subclasses supply through getMainLayoutId or by overriding onCreateContentView. Both
 * main constructors inflate the content and apply the outside-touch and back-press flags from the
 * overridable hooks. They call initialization last, so subclass setup sees a finished window. Item
 * clicks go through bindingClickWithView to an ItemClickListener; a true return closes the dialog,
 * and the dismiss listener installed by setOnItemClick then reports viewDismiss.
 */
package com.common.appupdate.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.LayoutRes;

import com.common.appupdate.R;
import com.common.appupdate.data.UpdateApp;
import com.common.appupdate.data.UpdateAppBean;
import com.common.appupdate.utils.UpdateCommonUtils;
import com.weltaria.common.utils.DBTLogger;

import java.lang.ref.WeakReference;

public abstract class BaseAlert {
    private final Dialog mAlertDialog;
    private ItemClickListener mItemClick;
    /**
     * Held weakly; getContext returns null once the Activity has been collected.
     */
    public WeakReference<Activity> mContext;
    private final Window mWindow;
    /**
     * Width in pixels, computed once by the constructor and restored by invalidate.
     */
    private int defaultWidth = 0;
    protected UpdateAppBean mUpdateApp;

    public BaseAlert(Activity context) {
        mContext = new WeakReference<>(context);
        mAlertDialog = new Dialog(context, R.style.config_dialog_style);
        mAlertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // This runs subclass hooks before the subclass's own field initializers have executed.
        // mUpdateApp is still null here, so getMainLayoutId receives null from this constructor.
        mAlertDialog.setContentView(getLayoutView(context));
        mAlertDialog.setCanceledOnTouchOutside(clickBackgroundDismiss());
        mAlertDialog.setCancelable(allowBackPress());
        mAlertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        Display d = context.getWindowManager().getDefaultDisplay();
        mWindow = mAlertDialog.getWindow();
        WindowManager.LayoutParams p = mWindow.getAttributes();
        // Truncates 80% of the display width; for example, 1079 px gives 863.2 and a width of 863.
        // The value is also kept in defaultWidth for invalidate.
        p.width = defaultWidth = (int) (d.getWidth() * 0.8);
        mWindow.setAttributes(p);
        // Last constructor step, so it runs after the window is sized and the content is set.
        initialization();
    }

    /**
     * Unlike the other constructor, mUpdateApp is set first so getMainLayoutId receives it.
     */
    public BaseAlert(Activity context, UpdateApp updateApp) {
        mUpdateApp = (UpdateAppBean) updateApp;
        mContext = new WeakReference<>(context);
        mAlertDialog = new Dialog(context, R.style.config_dialog_style);
        final Display d = context.getWindowManager().getDefaultDisplay();
        mWindow = mAlertDialog.getWindow();
        // Removes the decor view's padding around the content.
        mWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams p = mWindow.getAttributes();
        p.width = defaultWidth = (int) (d.getWidth() * 0.8);
        p.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        mWindow.setAttributes(p);
        mAlertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {//设置窗口取消监听事件
            @Override
            public void onCancel(DialogInterface arg0) {
                DBTLogger.LogI("Com-DoConfig", "dialogOnCancel");
            }
        });
        mAlertDialog.setContentView(getLayoutView(context));
        mAlertDialog.setCanceledOnTouchOutside(clickBackgroundDismiss());
        mAlertDialog.setCancelable(allowBackPress());
        mAlertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        initialization();
    }

    public BaseAlert(Activity context, ItemClickListener itemClick) {
        // Delegates all window setup, then installs the listener and its dismiss hook.
        this(context);
        setOnItemClick(itemClick);
    }

    private View getLayoutView(Context mContext) {
        View mView = onCreateContentView(mContext);
        return mView;
    }

    void bindingClickWithView(View view, int position) {
        // Precondition: setOnItemClick must have been called, because mItemClick is dereferenced
        // without a check. A true return closes the dialog; false keeps it open.
        if (mItemClick.itemClick(view.getId(), position)) {
            // viewDismiss fires from the dismiss listener.
            dismiss();
        }
    }

    protected boolean allowBackPress() {
        return true;
    }

    public void cancel() {
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
        }
    }

    protected boolean clickBackgroundDismiss() {
        return true;
    }

    public void dismiss() {
        if (mAlertDialog != null) {
            mAlertDialog.cancel();
        }
    }

    protected Activity getContext() {
        if (mContext != null) {
            return mContext.get();
        }
        return null;
    }

    @LayoutRes
    protected abstract int getMainLayoutId(UpdateApp upd);

    protected void initialization() {
    }

    /**
     * Resets the window to the stored 80% width.
     */
    protected void invalidate() {
        if (mWindow == null) {
            return;
        }
        WindowManager.LayoutParams p = mWindow.getAttributes();
        p.width = defaultWidth;
        p.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        mWindow.setAttributes(p);
    }

    public void notifyAlertStateChange() {
        // Re-reads both hooks for subclasses whose answers change after construction; the
        // constructor applied them only once.
        mAlertDialog.setCanceledOnTouchOutside(clickBackgroundDismiss());
        mAlertDialog.setCancelable(allowBackPress());
    }

    protected View onCreateContentView(Context context) {
        // Inflates the layout chosen from mUpdateApp, then hands the view to onCreatingContentView
        // before the Dialog receives it.
        View view = UpdateCommonUtils.createViewById(context, getMainLayoutId(mUpdateApp));
        onCreatingContentView(view);
        return view;
    }

    protected void onCreatingContentView(View view) {
    }

    public void setOnItemClick(ItemClickListener itemClick) {
        mItemClick = itemClick;
        // Each call replaces the Dialog's dismiss listener. The listener reads the mItemClick
        // field, so the most recently set listener gets viewDismiss.
        mAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {//设置窗口界面销毁监听
            @Override
            public void onDismiss(DialogInterface arg0) {
                mItemClick.viewDismiss();
            }
        });
    }

    public void showAlert() {
        // Does nothing when the dialog is already visible, so repeated calls do not show it twice.
        if (mAlertDialog != null && !mAlertDialog.isShowing()) {
            mAlertDialog.show();
        }
    }

    public interface ItemClickListener {

        public boolean itemClick(int id, int postion);

        public void viewDismiss();
    }
}
