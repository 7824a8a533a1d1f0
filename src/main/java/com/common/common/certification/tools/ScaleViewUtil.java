/*
 * Multiplies a view's text size, padding, fixed width and height, and margins by one factor, then
 * reapplies the layout params so the view is laid out again.
 */
package com.common.common.certification.tools;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ScaleViewUtil {

    public static void scaleViewMarginFontsizePaddingWidth(float scale, View viewScale) {
        if (viewScale instanceof TextView) {
            TextView textView = (TextView) viewScale;
            // getTextSize is in pixels, so the new size is also set in pixels; 30 px times 1.5
            // gives 45 px.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() * scale);
        }
        // Casts truncate, so a padding of 15 with a scale of 0.5 becomes 7.
        viewScale.setPadding((int) (viewScale.getPaddingLeft() * scale),
                (int) (viewScale.getPaddingTop() * scale),
                (int) (viewScale.getPaddingRight() * scale),
                (int) (viewScale.getPaddingBottom() * scale));
        // The view must already have layout params, meaning it is attached to a parent or was
        // inflated with them.
        ViewGroup.LayoutParams layoutParams = viewScale.getLayoutParams();
        int width = layoutParams.width;
        // MATCH_PARENT and WRAP_CONTENT are negative flag values rather than sizes, and scaling
        // them would turn them into wrong values.
        if (width != ViewGroup.LayoutParams.MATCH_PARENT && width != ViewGroup.LayoutParams.WRAP_CONTENT) {
            layoutParams.width = (int) (width * scale);
        }
        width = layoutParams.height;
        if (width != ViewGroup.LayoutParams.MATCH_PARENT && width != ViewGroup.LayoutParams.WRAP_CONTENT) {
            layoutParams.height = (int) (width * scale);
        }
        // Only LinearLayout and RelativeLayout params have their margins scaled; other types keep
        // theirs.
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) layoutParams;
            layoutParams1.topMargin = (int) (layoutParams1.topMargin * scale);
            layoutParams1.bottomMargin = (int) (layoutParams1.bottomMargin * scale);
            layoutParams1.leftMargin = (int) (layoutParams1.leftMargin * scale);
            layoutParams1.rightMargin = (int) (layoutParams1.rightMargin * scale);
        }
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) layoutParams;
            layoutParams1.topMargin = (int) (layoutParams1.topMargin * scale);
            layoutParams1.bottomMargin = (int) (layoutParams1.bottomMargin * scale);
            layoutParams1.leftMargin = (int) (layoutParams1.leftMargin * scale);
            layoutParams1.rightMargin = (int) (layoutParams1.rightMargin * scale);
        }
        viewScale.setLayoutParams(layoutParams);
    }

    /**
     * Scales each view independently by the same factor.
     */
    public static void scaleViewsMarginFontsizePaddingWidth(float scale, View... views) {
        for (View view : views) {
            scaleViewMarginFontsizePaddingWidth(scale, view);
        }
    }
}
