/*
 * Multiplies a view's text size, padding, fixed width and height, and margins by one factor in
 * place, then reapplies the layout params so the change is laid out. The single-view method does
 * all the work. The varargs method sends each view through it with RelativeLayout margins left
 * alone. Every value is cut to an int after multiplying. Each call scales the current values, so
 * calling twice on the same view compounds the factor.
 */
package com.common.privacyv2.tools;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 此工具为根据random放缩一个view 的 字号 padding 以及 宽值
 */
public class ScaleViewUtil {
    public static void scaleViewMarginFontsizePaddingWidth(float random, View targetView,
                                                           boolean scaleRelativeMargin) {
        // getTextSize is in pixels and the new size is set with COMPLEX_UNIT_PX, so density is not
        // applied a second time; for example, 42px at factor 0.7 becomes 29.4px.
        if (targetView instanceof TextView) {
            TextView mView = (TextView) targetView;
            float textSize = ((TextView) mView).getTextSize();
            mView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * random);
        }
        // The int cast truncates: a padding of 15px at factor 0.7 gives 10.5, which becomes 10.
        targetView.setPadding((int) (targetView.getPaddingLeft() * random),
                (int) (targetView.getPaddingTop() * random),
                (int) (targetView.getPaddingRight() * random),
                (int) (targetView.getPaddingBottom() * random));
        // The view must already have layout params, either because it is attached or because it
        // was given them, or this dereference throws.
        ViewGroup.LayoutParams layoutParams = targetView.getLayoutParams();
        int width = layoutParams.width;
        int height = layoutParams.height;
        // MATCH_PARENT and WRAP_CONTENT are negative sentinels that multiplying would corrupt, so
        // only fixed pixel sizes are scaled; for example, width 200 at 0.7 becomes 140.
        if (width != ViewGroup.LayoutParams.MATCH_PARENT && width != ViewGroup.LayoutParams.WRAP_CONTENT) {
            layoutParams.width = (int) (width * random);
        }
        if (height != ViewGroup.LayoutParams.MATCH_PARENT && height != ViewGroup.LayoutParams.WRAP_CONTENT) {
            layoutParams.height = (int) (height * random);
        }
        // LinearLayout margins are always scaled. RelativeLayout margins are scaled only when the
        // caller asks for it with scaleRelativeMargin.
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) layoutParams;
            layoutParams1.topMargin = (int) (layoutParams1.topMargin * random);
            layoutParams1.bottomMargin = (int) (layoutParams1.bottomMargin * random);
            layoutParams1.leftMargin = (int) (layoutParams1.leftMargin * random);
            layoutParams1.rightMargin = (int) (layoutParams1.rightMargin * random);
        }
        if (scaleRelativeMargin) {
            if (layoutParams instanceof RelativeLayout.LayoutParams) {

                RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) layoutParams;
                layoutParams1.topMargin = (int) (layoutParams1.topMargin * random);
                layoutParams1.bottomMargin = (int) (layoutParams1.bottomMargin * random);
                layoutParams1.leftMargin = (int) (layoutParams1.leftMargin * random);
                layoutParams1.rightMargin = (int) (layoutParams1.rightMargin * random);
            }
        }

        // Setting the params back requests a new layout, so the new size and margins take effect.
        targetView.setLayoutParams(layoutParams);
    }

    /**
     * Passes false, so views inside a RelativeLayout keep their margins; a null entry would throw
     * in the single-view method.
     */
    public static void scaleViewsMarginFontsizePaddingWidth(float random, View... views) {
        for (View view : views) {
            scaleViewMarginFontsizePaddingWidth(random, view, false);
        }
    }
}
