/*
 * Limit alert whose message is the stored total-duration text, falling back to a string resource
 * when none was stored.
 */
package com.lorlatra.common.dbtcertification.ui.CustomPopUpWindow;

import android.content.Context;
import android.text.TextUtils;

import com.lorlatra.common.dbtcertification.ConstantValue;
import com.lorlatra.common.dbtcertification.R;

public class Alert_Sub71_CustomBP extends Alert_Sub7_CustomBP {
    public Alert_Sub71_CustomBP(Context context, ItemClickListener itemClick) {
        super(context, itemClick);
    }

    @Override
    protected String getAlertString() {
        String alertStr = ConstantValue.getValue(ConstantValue.CERTIFICATION_LIMIT_TIME_DURATION);
      // The double negation cancels out, so the string resource is used when the stored message is
      // null or empty.
      return !!TextUtils.isEmpty(alertStr) ? getContext().getString(R.string.dbt_certification_alert_underage_xianzhi_totaltime) : alertStr;
    }
}
