/*
 * Sends one order-verification POST through NetUtil.postJsonEcode and, on network-class failures,
 * resends the same url, path and parameters after a six-second delay on the main looper until a
 * retry budget runs out. request stores its arguments in fields so retryRequest can replay them,
 * and every outcome reaches the stored VerifyNetCallback as onOrderSuccess or onOrderFailed. The
 * retry counter lives on the instance and is never reset, so one instance's budget covers all its
 * calls to request.
 */
package com.common.pay;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.common.common.UserAppHelper;
import com.common.common.net.NetworkManager;
import com.common.common.utils.ToastUtils;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class PurchaseOrderRetryRequest
{
    /**
     * Retry ceiling used while the device reports a validated connection; it is compared with the
     * shared counter, so at most three such retries happen.
     */
    private static final int WITH_NET_DELAY_TIME = 3;
    /**
     * Retry ceiling used while there is no validated connection; a toast is shown on each of those
     * failures.
     */
    private static final int MAX_RETRY_COUNT = 10;

    private static final long RETRY_DELAY_MILLIS = 6000;

    private int mCurrentRetryCount;
    private Handler mHandler;
    private VerifyNetCallback<PayVerifyOrderNoResponse> mNetCallback;
    private String mUrl;
    private String mPath;
    private Map<String, Object> mRequestParams;

    public PurchaseOrderRetryRequest()
    {
        mCurrentRetryCount = 0;
        // Retries are posted to the main thread whatever thread first called request.
        mHandler = new Handler(Looper.getMainLooper());
    }

    public void request(final String url, final String path, Map<String, Object> objectMap,
            final VerifyNetCallback<PayVerifyOrderNoResponse> callback)
    {
        mUrl = url;
        mPath = path;
        mRequestParams = objectMap;
        mNetCallback = callback;
        NetUtil.postJsonEcode(objectMap, url, path,
                new TypeToken<PayVerifyOrderNoResponse>()
                {
                }.getType(), new NetCallback<PayVerifyOrderNoResponse>()
                {
                    @Override
                    public void onFailed(String code, String errorMsg)
                    {
                        PayLogUtil.LogD("PayModule-IPayExperience",
                                "request fail--- code = " + code + ", errorMsg = " + errorMsg + "retryCount:"
                                        + mCurrentRetryCount);
                        // Only NET_ERR is retried; any other code goes straight to onOrderFailed.
                        if(TextUtils.equals(ErrorCode.NET_ERR.code, code))
                        {
                            if(NetworkManager.getInstance().isConnectByValidated(UserAppHelper.curApp()))
                            {
                                // Worked case: connected failures at counts 0, 1 and 2 retry, and
                                // the fourth attempt fails at count 3 and reports. Because offline
                                // retries share the counter, a count already at 5 from offline
                                // retries fails at once when the network comes back.
                                if(mCurrentRetryCount < WITH_NET_DELAY_TIME)
                                {
                                    retryRequest();
                                }
                                else
                                {
                                    if(mNetCallback != null)
                                    {
                                        mNetCallback.onOrderFailed(code, errorMsg);
                                    }
                                }
                            }
                            else
                            {
                                ToastUtils.getInstances().showToastInThread(UserAppHelper.getTopAct(),
                                        UserAppHelper.curApp().getString(R.string.base_pay_network_error), true);

                                if(mCurrentRetryCount >= MAX_RETRY_COUNT)
                                {
                                    if(mNetCallback != null)
                                    {
                                        mNetCallback.onOrderFailed(code, errorMsg);
                                    }
                                }
                                else
                                {
                                    retryRequest();
                                }
                            }
                        }
                        else
                        {
                            if(mNetCallback != null)
                            {
                                mNetCallback.onOrderFailed(code, errorMsg);
                            }
                        }
                    }

                    @Override
                    public void onSuccess(PayVerifyOrderNoResponse result)
                    {
                        // A null result reaches neither callback, so the caller gets no answer for
                        // that attempt.
                        if(result != null)
                        {
                            PayLogUtil.LogD("PayModule-IPayExperience",
                                    "request success---baseUrl:" + url + ",action:" + path + "retryCount:" + mCurrentRetryCount);
                            if(mNetCallback != null)
                            {
                                mNetCallback.onOrderSuccess(result);
                            }
                        }
                    }
                });
    }

    private void retryRequest()
    {
        // Incremented before scheduling, so the check in onFailed sees the number of retries
        // already made.
        mCurrentRetryCount++;
        mHandler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                // Replays the stored fields rather than captured arguments, so a request call made
                // in the meantime replaces what is replayed.
                request(mUrl, mPath, mRequestParams, mNetCallback);
            }
        }, RETRY_DELAY_MILLIS);
    }
}
