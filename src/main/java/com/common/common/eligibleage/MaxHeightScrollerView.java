/*
 * Caps a ScrollView's measured height. Once a positive maximum is set, onMeasure replaces the
 * parent's height spec with an AT_MOST spec of that size. Content shorter than the cap keeps its
 * own height, and taller content scrolls within it.
 */
package com.common.common.eligibleage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class MaxHeightScrollerView extends ScrollView {

    private int mMaxHeight;

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // The parent's height constraint is replaced, not combined; a zero or negative maximum
        // keeps the parent's spec unchanged.
        heightSpec = mMaxHeight > 0
                ? MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.AT_MOST)
                : heightSpec;
        super.onMeasure(widthSpec, heightSpec);
    }

    public void setMaxHeight(int maxHeight) {
        mMaxHeight = maxHeight;
        invalidate();
    }

    public MaxHeightScrollerView(Context context) {
        super(context);
    }

    public MaxHeightScrollerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaxHeightScrollerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
