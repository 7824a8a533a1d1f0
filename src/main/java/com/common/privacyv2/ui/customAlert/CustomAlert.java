/*
 * A base for full-page alerts. Subclasses give the layout id and may hook configuration. The
 * listener here reports a click action, where the privacyv1 one reports a position, and
 * CustomPage1 uses both kinds.
 */
package com.common.privacyv2.ui.customAlert;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;

/**
 * A full-page alert whose content is inflated from a layout; clicks are reported to an
 * ItemClickListener, and viewDismiss is called when the dialog goes away.
 */
public abstract class CustomAlert extends BaseAlert {

    protected ItemClickListener mItemClick;

    public CustomAlert(Context context, ItemClickListener itemClick) {
        // Throws ClassCastException unless the Context is an Activity.
        super((Activity) context);
        this.mItemClick = itemClick;
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // The field is read at dismissal time, so a null or later-changed listener is
                // respected.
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
        // configuration runs right after inflation, before the base receives the view.
        configuration();
        return view;
    }

    protected void configuration() {
    }

    protected int getOrientation() {
        // Portrait is the fallback when there is no context.
        return getContext() == null ? Configuration.ORIENTATION_PORTRAIT : getContext().getResources().getConfiguration().orientation;
    }

    public interface ItemClickListener {
        void viewDismiss();

        boolean itemClick(int viewId, int clickAction);
    }
}
