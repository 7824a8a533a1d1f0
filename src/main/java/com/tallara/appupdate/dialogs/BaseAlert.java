/*
 * Wraps an Android Dialog whose content view comes from a layout chosen by a subclass, with a
 * transparent background and a width of 80% of the display. Each constructor creates the dialog
 * and inflates its view through onCreateContentView, which asks getMainLayoutId for the layout and
 * hands the view to onCreatingContentView. Each constructor then calls initialization() last.
 * Back-press and outside-touch behaviour come from overridable flags, which are read at
 * construction and again by notifyAlertStateChange.
 */
package com.tallara.appupdate.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.LayoutRes;

import com.weltaria.common.utils.DBTLogger;
import com.tallara.appupdate.data.UpdateApp;
import com.tallara.appupdate.data.UpdateAppBean;
import com.tallara.appupdate.utils.UpdateCommonUtils;
import com.tallara.update.R;

import java.lang.ref.WeakReference;

public abstract class BaseAlert {

    private final Dialog mAlertDialog;

    /**
     * Held weakly so the dialog does not keep the Activity from being garbage collected; get()
     * returns null once it has been.
     */
    public WeakReference<Activity> mContext;

    private final Window mWindow;

    /**
     * Width chosen in the constructor, restored by invalidate().
     */
    private int defaultWidth = 0;

    /**
     * Null until setOnItemClick runs; bindingClickWithView and the dismiss listener both read this
     * field rather than a captured copy.
     */
    private ItemClickListener mItemClick;

    /**
     * Set only by the two-argument constructor, before the view is inflated; the one-argument
     * constructors leave it null, so getMainLayoutId receives null there.
     */
    protected UpdateAppBean mUpdateApp;

    public interface ItemClickListener {
        // return true to dismiss
        boolean itemClick(int id, int clickNum);

        /**
         * Runs from the dialog's dismiss listener, so it fires on every dismissal, including those
         * caused by cancel, back press or an outside touch.
         */
        void viewDismiss();
    }

    @LayoutRes
    protected abstract int getMainLayoutId(UpdateApp mUpdateApp);

    /**
     * Called at the end of the constructor, before subclass fields are initialized
     */
    protected void initialization() {

    }

    protected void onCreatingContentView(View view) {

    }

    public BaseAlert(Activity activity) {
        mContext = new WeakReference<Activity>(activity);
        mAlertDialog = new Dialog(activity, R.style.config_dialog_style);
        mAlertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mAlertDialog.setContentView(getLayoutView(activity));
        mAlertDialog.setCanceledOnTouchOutside(clickBackgroundDismiss());
        mAlertDialog.setCancelable(allowBackPress());
        mAlertDialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        Display d = activity.getWindowManager().getDefaultDisplay();

        mWindow = mAlertDialog.getWindow();
        WindowManager.LayoutParams params = mWindow.getAttributes();

        // Truncated toward zero: a 1080-pixel display gives 864, and 1079 gives 863.2, stored as
        // 863; invalidate() restores this value later.
        defaultWidth = (int) (d.getWidth() * 0.8);
        params.width = defaultWidth;

        mWindow.setAttributes(params);

        initialization();
    }

    public BaseAlert(Activity activity, UpdateApp appBean) {
        // Stored before getLayoutView so that the layout choice in getMainLayoutId can depend on
        // the update data.
        mUpdateApp = (UpdateAppBean) appBean;
        mContext = new WeakReference<Activity>(activity);
        mAlertDialog = new Dialog(activity, R.style.config_dialog_style);
        Display d = activity.getWindowManager().getDefaultDisplay();
        mWindow = mAlertDialog.getWindow();
        mWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = mWindow.getAttributes();

        defaultWidth = (int) (d.getWidth() * 0.8);
        params.width = defaultWidth;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        mWindow.setAttributes(params);
        // This cancel listener only logs; dismissal callbacks come from the separate dismiss
        // listener installed by setOnItemClick.
        mAlertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                DBTLogger.LogI("Com-DoConfig", "dialogOnCancel");
            }
        });
        mAlertDialog.setContentView(getLayoutView(activity));
        mAlertDialog.setCanceledOnTouchOutside(clickBackgroundDismiss());
        mAlertDialog.setCancelable(allowBackPress());
        mAlertDialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);

        initialization();
    }

    public BaseAlert(Activity activity, ItemClickListener itemClick) {
        this(activity);
        setOnItemClick(itemClick);
    }

    // 默认都返回true
    protected boolean clickBackgroundDismiss() {
        // Both flags are first read inside the constructor, before subclass fields are set, so
        // subclasses whose answer depends on their own state must call notifyAlertStateChange
        // afterwards.
        return true;
    }

    protected boolean allowBackPress() {
        return true;
    }

    void bindingClickWithView(View clickView, int position) {
        // Requires setOnItemClick to have run, because mItemClick is called directly; a false
        // return leaves the dialog open.
        if (mItemClick.itemClick(clickView.getId(), position)) {
            // viewDismiss is called by the dismiss listener installed in setOnItemClick.
            BaseAlert.this.dismiss();
        }
    }

    public void setOnItemClick(ItemClickListener itemclick) {
        mItemClick = itemclick;
        // Replaces any earlier dismiss listener; the callback reads mItemClick at dismissal time,
        // so it uses whichever listener was set last.
        mAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mItemClick.viewDismiss();
            }
        });
    }

    private View getLayoutView(Context context) {
        return onCreateContentView(context);
    }

    public boolean isShowing() {
        if (mAlertDialog != null) {
            return mAlertDialog.isShowing();
        }
        return false;
    }

    public void showAlert() {
        if (mAlertDialog != null && !mAlertDialog.isShowing()) {
            mAlertDialog.show();
        }
    }

    public void dismiss() {
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
        }
    }

    public void cancel() {
        if (mAlertDialog != null) {
            mAlertDialog.cancel();
        }
    }

    public void notifyAlertStateChange() {

        // Re-reads the overridable flags so a subclass can apply values that were not ready when
        // the constructor first read them.
        mAlertDialog.setCanceledOnTouchOutside(clickBackgroundDismiss());
        mAlertDialog.setCancelable(allowBackPress());
    }

    protected View onCreateContentView(Context context) {
        // Runs from the constructors, before any subclass constructor body; getMainLayoutId
        // receives BaseAlert's own mUpdateApp field.
        View view = UpdateCommonUtils.createViewById(context, getMainLayoutId(mUpdateApp));
        onCreatingContentView(view);
        return view;
    }

    protected Activity getContext() {
        if (this.mContext != null) {
            return mContext.get();
        } else {
            return null;
        }
    }

    protected void invalidate() {
        if (null == mWindow) {
            return;
        }
        // Puts back the constructor's width and a wrap-content height, undoing any later size
        // changes to the window.
        WindowManager.LayoutParams params = mWindow.getAttributes();
        params.width = defaultWidth;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mWindow.setAttributes(params);
    }


}
