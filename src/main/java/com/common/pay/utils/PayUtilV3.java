/*
 * Changes only order verification. It builds the same verifyIn map as v2 and gives it, with the v2
 * host and the VERIFY_ORDER path, to a new PurchaseOrderRetryRequest; all other requests are
 * inherited unchanged.
 */
package com.common.pay.utils;

import com.common.pay.PayUtilV2;
import com.common.pay.PayVerifyOrderNoResponse;
import com.common.pay.PurchaseOrderRetryRequest;
import com.common.pay.VerifyNetCallback;

import java.util.HashMap;

/**
 * Pay API v3: as v2, but the verification goes as JSON (NetUtil.postJsonEcode) with the retries
 * of PurchaseOrderRetryRequest.
 */
public class PayUtilV3 extends PayUtilV2 {
    @Override
    public void verifyOrder(String callbackURL, String productID, String orderID, String version, int payType, String key,
                            int count, String secretKey, VerifyNetCallback<PayVerifyOrderNoResponse> callback) {
        HashMap<String, Object> in = verifyIn(callbackURL, productID, orderID, version, payType, key, secretKey);
        // Unlike v2, the request is started on the calling thread, not posted to the main looper
        // first.
        new PurchaseOrderRetryRequest().request(getBaseUrl(), VERIFY_ORDER, in, callback);
    }
}
