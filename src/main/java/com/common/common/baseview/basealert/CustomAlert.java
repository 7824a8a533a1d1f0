/*
 * Inflates its content from the layout id a subclass supplies, lets the subclass bind views in
 * configuration, and routes button clicks to an ItemClickListener. onCreateContentView runs inside
 * the BaseAlert constructor, before mItemClick is stored here, so configuration may only attach
 * callbacks that read it later. Every dismissal calls viewDismiss.
 */
package com.common.common.baseview.basealert;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;

import java.lang.ref.WeakReference;

public abstract class CustomAlert extends BaseAlert {

    /**
     * Hides BaseAlert's field of the same name; getContext still reads the base activity
     * reference.
     */
    protected WeakReference<Context> mContext;

    protected ItemClickListener mItemClick;

    public CustomAlert(Context context, ItemClickListener mItemClick) {
        // The context must be an Activity, otherwise this cast throws ClassCastException.
        super((Activity) context);

        mContext = new WeakReference<>(context);
        this.mItemClick = mItemClick;

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                CustomAlert.this.mItemClick.viewDismiss();
            }
        });

    }

    protected abstract int getMainLayoutId();

    @Override
    public View onCreateContentView(Context context) {
        View view = createPopupById(context, getMainLayoutId());
        configuration(view);
        return view;
    }

    private View createPopupById(Context context, int layoutId) {
        // Inflated with no parent, so the root element's layout parameters are not applied.
        return View.inflate(context, layoutId, null);
    }

    protected void configuration(View view) {

    }

    /**
     * When itemClick returns true, the dialog is dismissed and the dismiss listener calls
     * viewDismiss.
     */
    protected void bindingClickWithView(View v, int index) {
        boolean shouldDismiss = mItemClick.itemClick(v.getId(), index);

        if (shouldDismiss) {
            dismiss();
        }
    }


    protected int getOrientation() {
        // Falls back to portrait when the activity is gone.
        return getContext() == null ? Configuration.ORIENTATION_PORTRAIT : getContext().getResources().getConfiguration().orientation;
    }

    protected boolean isPortrait() {
        return getOrientation() == Configuration.ORIENTATION_PORTRAIT;
    }

    public interface ItemClickListener {
        void viewDismiss();

        boolean itemClick(int viewId, int buttonIndex);
    }
}
