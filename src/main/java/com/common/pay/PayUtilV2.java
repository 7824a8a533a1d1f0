/*
 * Builds and sends the pay flow's requests. Each method starts from the baseIn app and device
 * fields, adds its own keys, and posts them to getBaseUrl() plus a path constant through
 * VerifyNetUtil. A TypeToken names the reply bean the callback gets. Verification goes through
 * VerifyRetryNetUtil on the main thread instead. PayUtilV3 reuses baseIn, verifyIn, getBaseUrl and
 * these paths. queryPendingOrder never reaches the network.
 */
package com.common.pay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.common.common.UserAppHelper;
import com.common.pay.bean.PayQryPendingOrderOutV3;
import com.common.pay.optimization.strategy.IPayExperience;
import com.common.pay.response.PayQryRefundProductOut;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

/**
 * Pay API v2: form requests (key=value pairs encrypted into ENCODE_DATA) to the own pay server;
 * verification retries through VerifyRetryNetUtil. The paths are those of the pay server.
 */
public class PayUtilV2 implements IPayExperience {
    /**
     * The paths are protected so subclasses can send to them; PayUtilV3 uses VERIFY_ORDER.
     */
    protected static final String NEW_ORDER = "/PayServer/pay/v2/newOrder.do";
    protected static final String UP_PAY_RESULT = "/PayServer/pay/upPayResultNew.do";
    protected static final String UP_SEND_RESULT = "/PayServer/pay/upSendResultNew.do";
    protected static final String QRY_ORDER_STATUS = "/PayServer/pay/qryOrderStatus.do";
    protected static final String QRY_FIX_ORDER = "/PayServer/pay/qryFixOrder.do";
    // The fix report and the refund query and report are named after their methods and reply
    // beans, as the paths above are.
    protected static final String UP_RESEND_RESULT = "/PayServer/pay/upResendResult.do";
    protected static final String QRY_REFUND_PRODUCT = "/PayServer/pay/qryRefundProduct.do";
    protected static final String UP_REFUND_PRODUCT_RESULT = "/PayServer/pay/upRefundProductResult.do";
    /**
     * Unlike the other paths, this one is under payAuth rather than pay.
     */
    protected static final String VERIFY_ORDER = "/PayServer/payAuth/OrderToVerify";

    /**
     * The host is read again on every request, so a change of the online switch applies to the
     * next call.
     */
    protected static String getBaseUrl() {
        return PayUtil.getPayHostBasedOnConfig();
    }

    /**
     * Each call returns a new map, so the keys one request adds never leak into another.
     */
    protected static HashMap<String, Object> baseIn() {
        HashMap<String, Object> in = new HashMap<>();
        in.put("pkg", UserAppHelper.curApp().getPackageName());
        in.put("appVer", UserAppHelper.getVersionName(UserAppHelper.curApp()));
        in.put("chnl", UserAppHelper.getAppChannel());
        in.put("deviceId", UserAppHelper.getDeviceId(false));
        return in;
    }

    @Override
    public void qryPayStatus(String orderNos, NetCallback callback) {
        HashMap<String, Object> in = baseIn();
        // orderNos is sent as one string exactly as given; the caller does any joining of several
        // numbers.
        in.put("orderNos", orderNos);
        VerifyNetUtil.post(in, getBaseUrl(), QRY_ORDER_STATUS, new TypeToken<NetResultBean>() {
        }.getType(), callback);
    }

    /**
     * params is the game's extra JSON, key the pay channel, secretKey an extra value of the
     * channel; the reply is a PayNewOrderOut.
     */
    @Override
    public void newOrder(Context context, String params, String key, String secretKey, float price, String priceCode,
                         String productId, String type, NetCallback callback) {
        HashMap<String, Object> in = baseIn();
        // The caller's names are renamed to the server's keys here: price becomes amount,
        // priceCode becomes currency, key becomes payChnl, secretKey becomes ext1 and params
        // becomes ext2.
        in.put("prodId", productId);
        in.put("amount", price);
        in.put("currency", priceCode);
        in.put("orderType", type);
        in.put("payChnl", key);
        in.put("ext1", secretKey);
        in.put("ext2", params);
        // This is the only request in the class that passes "2.2" and "apiVer" to
        // VerifyNetUtil.post. Its reply is parsed as a PayNewOrderOut.
        VerifyNetUtil.post(in, getBaseUrl(), NEW_ORDER, new TypeToken<PayNewOrderOut>() {
        }.getType(), "2.2", "apiVer", callback);
    }

    /**
     * Reports the store's result of an order: key is the store's order id, data the receipt,
     * verifyKey the pay status.
     */
    @Override
    public void upPayStatus(String callbackURL, String productID, String orderID, String version, String key, String data,
                            float price, String priceCode, String verifyKey, int count, NetCallback<NetResultBean> callback) {
        HashMap<String, Object> in = baseIn();
        in.put("callbackUrl", callbackURL);
        in.put("prodId", productID);
        in.put("orderNo", orderID);
        in.put("payVer", version);
        // The store's order id goes as platOrderNo and the own order number as orderNo. Reports
        // and verification use these same two keys.
        in.put("platOrderNo", key);
        in.put("receipt", data);
        in.put("amount", price);
        in.put("currency", priceCode);
        in.put("payStatus", verifyKey);
        // count is sent as the product quantity, prodNum.
        in.put("prodNum", count);
        VerifyNetUtil.post(in, getBaseUrl(), UP_PAY_RESULT, new TypeToken<NetResultBean>() {
        }.getType(), callback);
    }

    /**
     * Asks the server to verify a store purchase: key is the store's order id, secretKey the
     * purchase token, count the number of retries.
     */
    @Override
    public void verifyOrder(String callbackURL, String productID, String orderID, String version, int payType, String key,
                            int count, String secretKey, final VerifyNetCallback<PayVerifyOrderNoResponse> callback) {
        // The map is built at once on the calling thread. Only the send is deferred, and the final
        // locals let the Runnable capture it.
        final HashMap<String, Object> in = verifyIn(callbackURL, productID, orderID, version, payType, key, secretKey);
        final int retry = count;
        // Handler.post queues the send on the main looper even when called from the main thread,
        // so the request starts only after the current main-thread work ends.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // count goes to postDelay as the number of retries.
                VerifyRetryNetUtil.getInstance().postDelay(in, getBaseUrl(), VERIFY_ORDER,
                        new TypeToken<PayVerifyOrderNoResponse>() {
                        }.getType(), retry, callback);
            }
        });
    }

    /**
     * Shared with PayUtilV3. Note that the product goes under productId here, but under prodId in
     * the order and result requests.
     */
    protected static HashMap<String, Object> verifyIn(String callbackURL, String productID, String orderID, String version,
                                                      int payType, String key, String secretKey) {
        HashMap<String, Object> in = baseIn();
        in.put("callbackUrl", callbackURL);
        in.put("productId", productID);
        in.put("orderNo", orderID);
        in.put("payVer", version);
        in.put("orderType", payType);
        in.put("platOrderNo", key);
        in.put("credentials", secretKey);
        return in;
    }

    @Override
    public void upSendStatus(String callbackURL, String isSuccess, String orderID, String version, String reason,
                             NetCallback<NetResultBean> callback) {
        HashMap<String, Object> in = baseIn();
        in.put("callbackUrl", callbackURL);
        in.put("status", isSuccess);
        in.put("orderNo", orderID);
        in.put("payVer", version);
        in.put("resMsg", reason);
        // finishDate is the device clock at report time, in milliseconds, sent as a decimal
        // string.
        in.put("finishDate", String.valueOf(System.currentTimeMillis()));
        VerifyNetUtil.post(in, getBaseUrl(), UP_SEND_RESULT, new TypeToken<NetResultBean>() {
        }.getType(), callback);
    }

    @Override
    public void queryFixOrder(Context context, NetCallback<PayQryFixOrderOut> callback) {
        // This request carries only the baseIn fields; the server knows the device's orders from
        // them.
        VerifyNetUtil.post(baseIn(), getBaseUrl(), QRY_FIX_ORDER, new TypeToken<PayQryFixOrderOut>() {
        }.getType(), callback);
    }

    @Override
    public void upResendResult(String isSuccess, String version, String orderIds, NetCallback<NetResultBean> netCallback) {
        HashMap<String, Object> in = baseIn();
        in.put("status", isSuccess);
        in.put("payVer", version);
        // orderIds is sent under orderNos, the same key qryPayStatus uses.
        in.put("orderNos", orderIds);
        VerifyNetUtil.post(in, getBaseUrl(), UP_RESEND_RESULT, new TypeToken<NetResultBean>() {
        }.getType(), netCallback);
    }

    @Override
    public void queryRefundProduct(Context context, NetCallback<PayQryRefundProductOut> netCallback) {
        // Like queryFixOrder, this sends only the baseIn fields.
        VerifyNetUtil.post(baseIn(), getBaseUrl(), QRY_REFUND_PRODUCT, new TypeToken<PayQryRefundProductOut>() {
        }.getType(), netCallback);
    }

    /** The game took back the refunded products the server answered with (the request names no order). */
    @Override
    public void upyRefundProductResult(String version, NetCallback<NetResultBean> netCallback) {
        HashMap<String, Object> in = baseIn();
        in.put("payVer", version);
        VerifyNetUtil.post(in, getBaseUrl(), UP_REFUND_PRODUCT_RESULT, new TypeToken<NetResultBean>() {
        }.getType(), netCallback);
    }

    /** No server path for this request is known: it fails. */
    @Override
    public void queryPendingOrder(Context context, NetCallback<PayQryPendingOrderOutV3> callback) {
        unknownPath(callback);
    }

    /**
     * With a null callback nothing happens. Otherwise the failure is reported at once, on the
     * calling thread, with SERVER_ERR's code and message.
     */
    private static void unknownPath(NetCallback<?> callback) {
        if (callback != null) {
            callback.onFailed(ErrorCode.SERVER_ERR.code, ErrorCode.SERVER_ERR.msg);
        }
    }
}
