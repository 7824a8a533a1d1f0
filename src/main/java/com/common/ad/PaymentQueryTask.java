/*
 * Queries a payment order's status from the pay server on a background thread and reports success,
 * failure or error to a PaymentQueryCallback on the main thread. doInBackground runs doQuery,
 * which posts an encoded request through Volley, blocks on a RequestFuture, AES-decrypts the reply
 * and reads the first result's platStatus. Any status other than "1" triggers up to three more
 * queries with growing delays. onPostExecute maps the final status to exactly one callback method,
 * using the order number captured in the background step.
 */
package com.common.ad;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.common.common.HostConstants;
import com.common.common.UserApp;
import com.common.common.UserAppEnv;
import com.common.common.utils.AESCrypt;
import com.common.common.utils.TypeUtil;
import com.common.pay.PayUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * @des 订单查询
 */

public class PaymentQueryTask extends AsyncTask<PaymentQueryIn, Void, String> {

    public static final String TAG = "PaymentQueryTask";

    //订单查询
    private static final String actionUrl_qry = "/PayServer/pay/qryOrderStatus.do";
    /**
     * Socket timeout in milliseconds for each Volley request; repeated attempts are made by the
     * task itself, not by Volley.
     */
    private static final int TIME_OUT = 10000;

    private RequestQueue queue;
    private Gson gson;
    /**
     * Written in doInBackground and read in onPostExecute, so the callbacks receive the order
     * number of the query that actually ran.
     */
    private String orderID;

    private Context ctx = null;
    private PaymentQueryCallback callback;

    public PaymentQueryTask(Context ctx, PaymentQueryCallback callback) {
        this.ctx = ctx;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected String doInBackground(PaymentQueryIn... objects) {

        int reTryTime = 0;
        String resultStatus;
        try {
            PaymentQueryIn queryIn = objects[0];
            orderID = queryIn.getOrderNos();
            resultStatus = doQuery(queryIn);
            // Only "1" counts as paid; null or any other status starts the retry loop, which waits
            // 2, 4 and 6 seconds before its attempts, so at most four queries are made in total.
            if (!"1".equals(resultStatus)) {
                log("请求订单状态失败了开始重试");
                while (reTryTime < 3) {
                    resultStatus = retryQuery(queryIn, reTryTime);
                    if ("1".equals(resultStatus)) {
                        reTryTime = reTryTime + 1;
                        log("成功了不再重试 次数：" + reTryTime);
                        break;
                    } else {
                        reTryTime = reTryTime + 1;
                        log("失败了再重试 次数：" + reTryTime);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception (timeout, Volley error, decryption, JSON parsing or an empty result
            // list) ends the whole task with null, even if retries remain, and onPostExecute
            // reports that as an error.
            resultStatus = null;
            log("查询订单状态错误");
            e.printStackTrace();
        }

        return resultStatus;
    }


    /**
     * 状态不为成功时，延时后重新查询
     */
    private String retryQuery(PaymentQueryIn queryIn, int retryTime) throws Exception {
        // The delay grows linearly: retryTime 0, 1 and 2 sleep 2000, 4000 and 6000 ms on the
        // background thread.
        Thread.sleep((retryTime * 2000 + 2000));
        return doQuery(queryIn);
    }

    private String doQuery(PaymentQueryIn queryIn) throws Exception {
        String result = queryDataToNet(queryIn);
        PaymentQueryOut paymentQueryOut = getGson().fromJson(result, PaymentQueryOut.class);
        // Code "0" means the reply carries results, and only the first entry's platStatus is
        // returned; any other code yields null, which counts as a failed attempt.
        if ("0".equals(paymentQueryOut.getCode())) {
            PaymentQueryOut.PaymentQueryPlatStatus paymentQueryPlatStatus = paymentQueryOut.getResult().get(0);
            return paymentQueryPlatStatus.getPlatStatus();
        } else {
            return null;
        }
    }

    /**
     * 订单查询
     *
     * @return 解密后的服务器返回内容
     */
    private String queryDataToNet(PaymentQueryIn queryIn) throws InterruptedException, ExecutionException, TimeoutException {
        final RequestFuture<String> future = RequestFuture.newFuture();
        HashMap<String, String> mParams = new HashMap<>();
        mParams.put("pver", "1.0");
        // The query fields from toStringForQry are passed through native call "3" and sent as
        // ENCODE_DATA, alongside protocol version 1.0.
        mParams.put("ENCODE_DATA", TypeUtil.ObjectToString(UserAppEnv.getAppEnv().jniCall("3", queryIn.toStringForQry())));

        log(mParams.toString());
        Request<String> request = new HeaderStringComRequest(Request.Method.POST,
                PayUtil.getPayHostBasedOnConfig() + actionUrl_qry, mParams, future, future);
        request.setTag("PayMentQueryThread");
        getQueue().add(request);
        // Blocks this background thread for up to 10 seconds; a timeout or a Volley error surfaces
        // here as an exception.
        String result = future.get(10_000, TimeUnit.MILLISECONDS);
        // The reply body is encrypted, so it is decrypted with a fixed key and IV before Gson
        // parses it.
        result = AESCrypt.decrypt(result, "AES_KEY_PLACEHOLDER", "0000000000000000");
        log("qureDataToNet服务器返回：" + result);
        return result;
    }

    private RequestQueue getQueue() {
        if (null == this.queue) {
            // Prefers the app-wide Volley queue and falls back to a new queue built from the
            // context; the result is cached, so retries reuse the same queue.
            this.queue = VolleySingleton.getInstance(ctx.getApplicationContext()).getRequestQueue();
            if (null == this.queue) {
                this.queue = Volley.newRequestQueue(ctx);
            }
        }
        return this.queue;
    }

    private Gson getGson() {
        if (gson == null)
            gson = new Gson();
        return gson;
    }

    @Override
    protected void onPostExecute(String result) {
        // Null comes from a failed or aborted query; the error callback leaves the order
        // unresolved for the caller to handle.
        if (TextUtils.isEmpty(result)) {
            log("查询失败不做处理，让游戏做未完成订单处理");
            if (callback != null)
                callback.onResultError("查询失败");
        } else if ("1".equals(result)) {
            log("查询结果为成功");
            if (callback != null)
                callback.onResultSuccess(orderID, orderID);
        } else {
            log("查询结果为失败");
            if (callback != null)
                callback.onResultFail(orderID, "支付失败");
        }
    }

    /**
     * 附带请求参数、使用支付业务 host 的 StringRequest
     */
    private class HeaderStringComRequest extends StringRequest {

        private HashMap<String, String> paramsMap;

        /**
         * The task passes the same future as listener and error listener, so future.get either
         * returns the body or throws.
         */
        public HeaderStringComRequest(int method, String url, HashMap<String, String> paramsMap, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
            this.paramsMap = paramsMap;
            // Zero Volley retries with a backoff multiplier of 1.0, so each doQuery makes exactly
            // one HTTP attempt bounded by TIME_OUT.
            setRetryPolicy(new DefaultRetryPolicy(
                    TIME_OUT,
                    0,
                    1.0f));
        }

        @Override
        public String getBizName() {
            // Reports the pay business name from HostConstants.PAY to the request layer.
            return HostConstants.PAY.getBizName();
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            // Supplies the prepared map as the POST form body; a null map falls back to
            // StringRequest's default parameters.
            if (paramsMap != null) {
                return paramsMap;
            } else {
                return super.getParams();
            }
        }
    }

    void log(String msg) {
        UserApp.LogD(TAG, msg);
    }
}
