/*
 * Multiplies a view's size values by one factor. For a TextView that includes the text size. For
 * every view it covers padding and any explicit width and height. Margins are scaled only when the
 * layout params are LinearLayout or RelativeLayout params. The varargs method applies the same
 * scaling to each view in turn.
 */
package com.lorlatra.common.baseview.basealert.tools;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ScaleViewUtil {

    public static void scaleViewMarginFontsizePaddingWidth(float factor, View view){
        if(view instanceof TextView){
            TextView textView = (TextView) view;
            // getTextSize returns pixels, so the new size is set in pixels to avoid a second
            // density conversion: 30px with factor 1.2 becomes 36px.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() * factor);
        }
        // The casts truncate, so padding 10 with factor 0.95 gives 9, not 10.
        view.setPadding((int) (view.getPaddingLeft() * factor),
                (int) (view.getPaddingTop() * factor),
                (int) (view.getPaddingRight() * factor),
                (int) (view.getPaddingBottom() * factor));

        // LinearLayout.LayoutParams 是 ViewGroup.LayoutParams 的子类。get时优先用子类。
        LayoutParams lp = view.getLayoutParams();
        // MATCH_PARENT and WRAP_CONTENT are negative sentinels, and multiplying them would turn
        // them into meaningless sizes. The compound assignment narrows back to int by truncation.
        if(lp.width != LayoutParams.MATCH_PARENT && lp.width != LayoutParams.WRAP_CONTENT){
            lp.width *= factor;
        }
        if(lp.height != LayoutParams.MATCH_PARENT && lp.height != LayoutParams.WRAP_CONTENT){
            lp.height *= factor;
        }

        // Margins under any other params type are left unscaled.
        if(lp instanceof LinearLayout.LayoutParams){
            LinearLayout.LayoutParams linearLP = (LinearLayout.LayoutParams) lp;
            linearLP.topMargin *= factor;
            linearLP.bottomMargin *= factor;
            linearLP.leftMargin *= factor;
            linearLP.rightMargin *= factor;
        }
        if(lp instanceof RelativeLayout.LayoutParams){
            RelativeLayout.LayoutParams linearLP = (RelativeLayout.LayoutParams) lp;
            linearLP.topMargin *= factor;
            linearLP.bottomMargin *= factor;
            linearLP.leftMargin *= factor;
            linearLP.rightMargin *= factor;
        }
        // Reassigning the params makes the view request a new layout with the changed values.
        view.setLayoutParams(lp);
    }

    /**
     * Scaling is not idempotent: calling this twice on a view applies the factor twice.
     */
    public static void scaleViewsMarginFontsizePaddingWidth(float factor, View ... views){
        for (View view: views) {
            scaleViewMarginFontsizePaddingWidth(factor, view);
        }
    }
}
