/*
 * Alert with a single quit button inflated into the base content area. The button is created in
 * afterLayoutAlertContent and scaled in afterLayoutWithScaleFactor, which depends on that order.
 * Clicks report index 1 through bindingClickWithView.
 */
package com.common.anti_addiction.ui;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.common.anti_addiction.R;

public class AntiAddictionDialog extends Alert_CustomBP {
    private Button quitBtn;

    public AntiAddictionDialog(Context context, ItemClickListener callback) {
        super(context, callback);
    }

    @Override
    protected void afterLayoutAlertContent(int width, int height) {
        super.afterLayoutAlertContent(width, height);
        // Inflates the layout attached to contentFl, so the findViewById below finds quit_btn
        // inside it.
        getContext().getLayoutInflater().inflate(R.layout.dialog_anti_addiction, contentFl);
        quitBtn = contentFl.findViewById(R.id.quit_btn);
        quitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindingClickWithView(v, 1);
            }
        });
        addPressedAnimator(getContext(), quitBtn);
    }

    @Override
    protected void afterLayoutWithScaleFactor(float factor) {
        super.afterLayoutWithScaleFactor(factor);
        // The cast requires quit_btn to sit in a LinearLayout. Width, height, top margin and text
        // size are all multiplied by the same factor; e.g. factor 0.8 turns a 200 px width into
        // 160.
        LinearLayout.LayoutParams layoutParams  = (LinearLayout.LayoutParams) quitBtn.getLayoutParams();
        layoutParams.width = (int) (layoutParams.width * factor);
        layoutParams.height = (int) (layoutParams.height * factor);
        layoutParams.topMargin = (int) (layoutParams.topMargin * factor);
        quitBtn.setLayoutParams(layoutParams);
        quitBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, quitBtn.getTextSize() * factor);
    }


}
