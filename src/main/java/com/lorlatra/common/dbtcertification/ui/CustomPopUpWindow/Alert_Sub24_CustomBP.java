/*
 * Variant of Alert_Sub2_CustomBP that allows back press. It therefore shows the close button and
 * wires it to dismiss the popup.
 */
package com.lorlatra.common.dbtcertification.ui.CustomPopUpWindow;

import android.content.Context;
import android.view.View;

public class Alert_Sub24_CustomBP extends Alert_Sub2_CustomBP {

    public Alert_Sub24_CustomBP(Context context, ItemClickListener itemClick, EditTextChangeListener editTextListener) {
        super(context, itemClick, editTextListener);

        // isAllowBackPress returns true here, so the branch always runs unless a subclass
        // overrides it.
        if(isAllowBackPress()){
            closeBtn.setVisibility(View.VISIBLE);
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

    }

    @Override
    protected boolean isAllowBackPress() {
        return true;
    }
}
