/*
 * Base for popups built from a layout resource: subclasses supply the layout id, may use
 * configuration as a hook that runs on each inflation, and can read the orientation.
 */
package com.common.anti_addiction.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;

/**
 * Popup whose content is the layout of getMainLayoutId(); a click on its views goes to the
 * ItemClickListener. The context must be an Activity.
 */
public abstract class CustomBPWindow extends BasePopUpAlert {

    protected ItemClickListener mItemClick;

    public CustomBPWindow(Context context, ItemClickListener itemClick) {
        // A context that is not an Activity fails here with a ClassCastException.
        super((Activity) context);
        this.mItemClick = itemClick;
    }

    protected abstract int getMainLayoutId();

    @Override
    public View onCreateContentView(Context context) {
        View view = View.inflate(context, getMainLayoutId(), null);
        // configuration runs before the inflated view is returned, and this method keeps no
        // reference to that view.
        configuration();
        return view;
    }

    protected void configuration() {
    }

    protected int getOrientation() {
        // Falls back to portrait when there is no context.
        return getContext() == null ? Configuration.ORIENTATION_PORTRAIT : getContext().getResources().getConfiguration().orientation;
    }

    public interface ItemClickListener {
        void viewDismiss();

        boolean itemClick(int viewId, int buttonIndex);
    }
}
