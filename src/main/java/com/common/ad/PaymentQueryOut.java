/*
 * Filled by Gson reflection, so the field names must match the reply's JSON keys.
 */
package com.common.ad;

import java.util.List;

/**
 * Reply of the order status query: code "0" and one platform status per order ("1" paid).
 */
public class PaymentQueryOut {
    private String code;
    /**
     * Stays null when the reply has no result array.
     */
    private List<PaymentQueryPlatStatus> result;

    public String getCode() {
        return code;
    }

    public List<PaymentQueryPlatStatus> getResult() {
        return result;
    }

    public static class PaymentQueryPlatStatus {
        private String orderNo;
        private String platStatus;

        public String getPlatStatus() {
            return platStatus;
        }
    }
}
