/*
 * Declares the network operations a pay implementation must provide. These cover pay status, order
 * creation, status upload, order verification, send-result reporting, and queries for fix, refund
 * and pending orders. Every method returns void and delivers its response through a callback.
 * PayExperienceFactory picks PayUtilV2 or PayUtilV3 as the implementation.
 */
package com.common.pay.optimization.strategy;

import android.content.Context;

import com.common.pay.NetCallback;
import com.common.pay.NetResultBean;
import com.common.pay.PayQryFixOrderOut;
import com.common.pay.PayVerifyOrderNoResponse;
import com.common.pay.VerifyNetCallback;
import com.common.pay.bean.PayQryPendingOrderOutV3;
import com.common.pay.response.PayQryRefundProductOut;

public interface IPayExperience {
    String TAG = "PayModule-IPayExperience";

    void qryPayStatus(String campainId, NetCallback callback);

    /**
     * The callback here is a raw NetCallback, so the interface does not fix the response type for
     * new orders.
     */
    void newOrder(Context context, String params, String key, String secretKey, float price, String priceCode,
                  String productId, String type, NetCallback callback);

    void upPayStatus(String callbackURL, String productID, String orderID, String version, String key, String data,
                     float price, String priceCode, String verifyKey, int count, NetCallback<NetResultBean> callback);

    /**
     * This is the only method taking a VerifyNetCallback instead of a NetCallback, with
     * PayVerifyOrderNoResponse as its result type.
     */
    void verifyOrder(String callbackURL, String productID, String orderID, String version, int payType, String key, int count, String secretKey,
                     VerifyNetCallback<PayVerifyOrderNoResponse> callback);

    void upSendStatus(String callbackURL, String isSuccess, String orderID, String version, String reason, NetCallback<NetResultBean> callback);

    void queryFixOrder(Context context, NetCallback<PayQryFixOrderOut> callback);

    void upResendResult(String isSuccess, String version, String orderIds, NetCallback<NetResultBean> netCallback);

    void queryRefundProduct(Context context, NetCallback<PayQryRefundProductOut> netCallback);

    void upyRefundProductResult(String version, NetCallback<NetResultBean> netCallback);

    void queryPendingOrder(Context context, NetCallback<PayQryPendingOrderOutV3> payQryPendingOrderOutV3NetCallback);
}
