/*
 * Scales a view's text size, padding, fixed width and height, and margins by one factor, so a
 * layout designed at one size can grow or shrink with the dialog.
 * scaleViewsMarginFontsizePaddingWidth applies the single-view method to each given view in turn.
 * Each call multiplies the current values, so applying it twice compounds the factor.
 */
package com.common.anti_addiction.utils;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ScaleViewUtil {

    public static void scaleViewMarginFontsizePaddingWidth(float scaleHeightSize, View view){
        // getTextSize is in pixels, so the new size is set in pixel units to avoid a second
        // density conversion; e.g. 48 px at factor 0.5 becomes 24 px.
        if(view instanceof TextView){
            TextView title = ((TextView) view);
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, title.getTextSize() * scaleHeightSize);
        }

        // The int cast truncates, so 15 px of padding at factor 0.9 becomes 13 rather than 13.5.
        view.setPadding((int)(view.getPaddingLeft() * scaleHeightSize), (int)(view.getPaddingTop() * scaleHeightSize), (int)(view.getPaddingRight() * scaleHeightSize), (int)(view.getPaddingBottom() * scaleHeightSize));

        // The view must already have layout params, from a parent or from inflation, or this
        // method fails on null.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // MATCH_PARENT and WRAP_CONTENT are negative constants, so they are skipped; multiplying
        // them would give invalid sizes.
        if (layoutParams.width != ViewGroup.LayoutParams.MATCH_PARENT && layoutParams.width != ViewGroup.LayoutParams.WRAP_CONTENT) {
            layoutParams.width = (int) (layoutParams.width * scaleHeightSize);
        }
        if (layoutParams.height != ViewGroup.LayoutParams.MATCH_PARENT && layoutParams.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
            layoutParams.height = (int) (layoutParams.height * scaleHeightSize);
        }


        // Margins are scaled only for LinearLayout and RelativeLayout params; views in other
        // parents keep their margins.
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) layoutParams;
            linearLayoutParams.topMargin = (int) (linearLayoutParams.topMargin * scaleHeightSize);
            linearLayoutParams.bottomMargin = (int) (linearLayoutParams.bottomMargin * scaleHeightSize);
            linearLayoutParams.leftMargin = (int) (linearLayoutParams.leftMargin * scaleHeightSize);
            linearLayoutParams.rightMargin = (int) (linearLayoutParams.rightMargin * scaleHeightSize);
        }
        if(layoutParams instanceof RelativeLayout.LayoutParams){
            RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) layoutParams;
            relativeLayoutParams.topMargin = (int) (relativeLayoutParams.topMargin * scaleHeightSize);
            relativeLayoutParams.bottomMargin = (int) (relativeLayoutParams.bottomMargin * scaleHeightSize);
            relativeLayoutParams.leftMargin = (int) (relativeLayoutParams.leftMargin * scaleHeightSize);
            relativeLayoutParams.rightMargin = (int) (relativeLayoutParams.rightMargin * scaleHeightSize);
        }

        // Setting the params back requests a new layout with the changed values.
        view.setLayoutParams(layoutParams);
    }

    public static void scaleViewsMarginFontsizePaddingWidth(float scaleHeightSize, View... views) {
        for (View view :views) {
            scaleViewMarginFontsizePaddingWidth(scaleHeightSize, view);
        }
    }

}
