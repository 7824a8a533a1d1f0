/*
 * Builds a one-button confirm dialog by reusing CustomPage1 with fixed title and content strings,
 * then relabelling the confirm button and removing the cancel button.
 */
package com.common.privacyv2.ui.customAlert;

import android.content.Context;
import android.view.View;

import com.common.privacyv2.R;

import java.util.List;

/**
 * The start confirm page of game builds: the healthy-gaming notice with the licence-number lines
 * and the age icon; its only button confirms.
 */
public class CustomPage11 extends CustomPage1 {

    public CustomPage11(Context context, int ageLevel, List<String> banhao, ItemClickListener listener) {
        super(context, ageLevel, banhao, context.getString(R.string.privacyv2_confirm_title),
                context.getString(R.string.privacyv2_confirm_content), listener);
        // These calls run after the super constructor, so they rely on it having already created
        // confirmBtn and cancelBtn; GONE also gives up the cancel button's layout space.
        confirmBtn.setText(R.string.privacyv2_confirm_btn);
        cancelBtn.setVisibility(View.GONE);
    }
}
