/*
 * Adds a scaling step to CustomAlert: after the content view is inflated and configured,
 * getScaleFactor is computed and handed to afterLayoutScaleFactor. getDesireDialogSize returns
 * null, which relies on the default full-screen window, where that size is never read.
 */
package com.common.common.baseview.basealert;

import android.content.Context;
import android.view.View;

import com.common.common.baseview.basealert.itf.ScalableView;

public abstract class CustomScaleAlert extends CustomAlert implements ScalableView {
    private float mScaleFactor = 1;

    public CustomScaleAlert(Context context, ItemClickListener mItemClick) {
        super(context, mItemClick);
    }

    @Override
    protected Size getDesireDialogSize() {
        return null;
    }

    @Override
    public View onCreateContentView(Context context) {
        View contentView = super.onCreateContentView(context);
        mScaleFactor = getScaleFactor();
        afterLayoutScaleFactor(mScaleFactor, contentView);
        return contentView;
    }
}
