/*
 * Limit alert that shows the stored limit-result message. It shows a close button and relabels the
 * next button to a go-game label. Both buttons simply dismiss the popup, and back press is
 * allowed.
 */
package com.lorlatra.common.dbtcertification.ui.CustomPopUpWindow;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.lorlatra.common.dbtcertification.ConstantValue;
import com.lorlatra.common.dbtcertification.R;

public class Alert_Sub72_CustomBP extends Alert_Sub7_CustomBP {
    public Alert_Sub72_CustomBP(Context context, ItemClickListener itemClick) {
        super(context, itemClick);

        closeBtn.setVisibility(View.VISIBLE);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Replaces the listener set in Alert_Sub7_CustomBP, so this button no longer reports code
        // 11.
        nextBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        nextBTN.setText(R.string.dbt_certification_alert_btn_gogame);
    }

    @Override
    protected boolean isAllowBackPress() {
        return true;
    }

    @Override
    protected String getAlertString() {
        String alertStr = ConstantValue.getValue(ConstantValue.CERTIFICATION_LIMIT_RESULT);
        // Falls back to the string resource when the stored result message is null or empty.
        return !!TextUtils.isEmpty(alertStr) ? getContext().getString(R.string.dbt_certification_alert_underage_xainzhi_protocol) : alertStr;
    }
}
