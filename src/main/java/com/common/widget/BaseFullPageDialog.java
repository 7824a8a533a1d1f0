/*
 * Dialog base that clears its window animation style whenever the dialog gains focus.
 */
package com.common.widget;

import android.content.Context;

import androidx.annotation.NonNull;

import com.common.common.baseview.basealert.BaseDialog;

public class BaseFullPageDialog extends BaseDialog {

    public BaseFullPageDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // By the time focus arrives, any show animation has already run; clearing the style
            // here keeps it from applying to later transitions.
            getWindow().setWindowAnimations(0);
        }
    }
}
