/*
 * Chooses which IPayExperience implementation the pay flow uses, returning PayUtilV3 when the V3
 * switch is on and PayUtilV2 otherwise.
 */
package com.common.pay.optimization.factory;

import com.common.common.BaseActivityHelper;
import com.common.common.ConstantReader;
import com.common.common.utils.TypeUtil;
import com.common.pay.PayUtilV2;
import com.common.pay.optimization.strategy.IPayExperience;
import com.common.pay.utils.PayUtilV3;

public class PayExperienceFactory {
    /**
     * 在线参数，优先于本地参数
     */
    private static final String ENABLE_PAY_API_V3_ONLINE = "enable_pay_api_v3";
    /**
     * 本地参数：0/1
     */
    private static final String ENABLE_PAY_API_V3_LOCAL = "enablePayApiV3";
    /**
     * Evaluated once at class load. The online value is read first, and the local constant
     * (default 0) is supplied as the default for converting it. Only a result of exactly 1 enables
     * V3, so an online value of 1 selects V3 and a result of 0 or 2 selects V2.
     */
    public static boolean enablePayApiV3 = TypeUtil.ObjectToIntDef(

            BaseActivityHelper.getOnlineConfigParams(ENABLE_PAY_API_V3_ONLINE),
                    ConstantReader.getAdsContantValueInt(ENABLE_PAY_API_V3_LOCAL,
                            0)) == 1;


    public static IPayExperience create() {
        if (enablePayApiV3) {
            return new PayUtilV3();
        } else {
            return new PayUtilV2();
        }
    }


}
