/*
 * Chooses the pay server host for every request. It reads one integer switch, taken from the
 * online config with the local constant as the fallback, and returns the PAY3 name for 1 and the
 * fixed host otherwise.
 */
package com.common.pay;

import com.common.common.BaseActivityHelper;
import com.common.common.ConstantReader;
import com.common.common.HostConstants;
import com.common.common.utils.TypeUtil;

/**
 * Host of the own pay server. The requests carry the biz name "pay", by which the net layer routes
 * them to the configured domain.
 */
public class PayUtil {
    /**
     * The online value overrides the local constant, which defaults to 0. Only 1 selects the PAY3
     * host name; any other value uses the fixed host (as GivenGiftProviderImp does).
     */
    public static String getPayHostBasedOnConfig() {
        // The online key and the local key are spelled differently, so both names must change
        // together if the switch is renamed.
        String newOrderText = "enable_remove_new_order";
        String newOrderLocal = "enableRemoveNewOrder";

        // For example, an online value of 1 picks PAY3 even when the local constant is 0.
        int onlineConfigInt3 = TypeUtil.ObjectToIntDef(BaseActivityHelper.getOnlineConfigParams(newOrderText), ConstantReader.getAdsContantValueInt(newOrderLocal, 0));
        if (onlineConfigInt3 == 1) {
            return HostConstants.PAY3.name();
        } else {
            return "https://orders.example:8509";
        }
    }
}
