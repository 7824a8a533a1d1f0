/*
 * getScaleFactor gives the view's scale, and afterLayoutScaleFactor receives a scale with the
 * content view once layout is done.
 */
package com.common.common.baseview.basealert.itf;

import android.view.View;

/**
 * A view that scales its content to the screen once it is laid out.
 */
public interface ScalableView {
    float getScaleFactor();

    void afterLayoutScaleFactor(float scaleFactor, View contentView);
}
