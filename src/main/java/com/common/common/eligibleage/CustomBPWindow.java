/*
 * Builds its content by inflating getMainLayoutId, then runs the configuration hook. It forwards
 * the dialog's dismiss to the ItemClickListener's viewDismiss.
 */
package com.common.common.eligibleage;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;

/**
 * A popup whose content is inflated from a layout; clicks go to an ItemClickListener, which is also
 * told when the popup goes away.
 */
public abstract class CustomBPWindow extends BasePopUpAlert {

    protected ItemClickListener mItemClick;

    /**
     * The context must be an Activity, because it is cast for the base constructor.
     */
    public CustomBPWindow(Context context, ItemClickListener itemClick) {
        super((Activity) context);
        // The base constructor has already called onCreateContentView and configuration, so both
        // run before mItemClick is set and see it as null.
        mItemClick = itemClick;
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // mItemClick is read at dismiss time, so a listener replaced later is the one
                // told, and a null listener simply skips the notice.
                if (mItemClick != null) {
                    mItemClick.viewDismiss();
                }
            }
        });
    }

    protected abstract int getMainLayoutId();

    @Override
    public View onCreateContentView(Context context) {
        View view = View.inflate(context, getMainLayoutId(), null);
        configuration();
        return view;
    }

    protected void configuration() {
    }

    /**
     * Falls back to portrait when the activity is no longer held.
     */
    protected int getOrientation() {
        return getContext() == null ? Configuration.ORIENTATION_PORTRAIT : getContext().getResources().getConfiguration().orientation;
    }

    public interface ItemClickListener {
        void viewDismiss();

        boolean itemClick(int viewId, int position);
    }
}
