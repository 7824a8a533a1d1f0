/*
 * Wraps VerifyNetUtil.post with delayed resends through a process-wide singleton: on a NET_ERR
 * failure it packs the request into a Message, and after DELAY_TIME MyHandler unpacks it and calls
 * postDelay again with delayTimes lowered by one. Offline, retries continue while delayTimes stays
 * above zero; online, they continue only while it exceeds WITH_NET_DELAY_TIME. The callback field
 * is shared by all calls, so pending retries report to whichever callback the latest postDelay
 * stored.
 */
package com.common.pay;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.common.common.UserAppHelper;
import com.common.common.utils.ToastUtils;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;

public class VerifyRetryNetUtil {
    private MyHandler handler;

    // 网络失败时，延时重新进行请求的时间
    private static final long DELAY_TIME = 6000;
    /**
     * Floor that delayTimes must exceed for an online retry; with delayTimes 10, retries run with
     * 9, 8 and 7, and the call holding 7 reports failure.
     */
    private static final int WITH_NET_DELAY_TIME = 7;
    private VerifyNetCallback<PayVerifyOrderNoResponse> callback;

    // 自身单例
    private static final VerifyRetryNetUtil instance = new VerifyRetryNetUtil();

    private VerifyRetryNetUtil() {
    }

    public static VerifyRetryNetUtil getInstance() {
        return instance;
    }

    /**
     * 具有自动重传机制的网络请求
     *
     * @param bean       原始的请求参数字段，工具类会自行加密转换
     * @param baseUrl
     * @param action
     * @param type       请求返回的字段类型
     * @param delayTimes 延时重传次数
     * @param callback
     */
    public void postDelay(final Object bean, final String baseUrl, final String action,
                          final Type type, final int delayTimes, final VerifyNetCallback<PayVerifyOrderNoResponse> callback) {
        // Created lazily through Handler's no-argument constructor, so the first postDelay must
        // run on a thread with a Looper, and all retries land on that thread.
        if (handler == null) {
            handler = new MyHandler(instance);
        }

        log("COM" + "VerifyRetryNetUtil---postDelay---baseUrl:" + baseUrl + ",action:" + action + ",delayTimes:" + delayTimes);
        // Stored on the singleton so that MyHandler can pass it on to the resent call.
        this.callback = callback;

        VerifyNetUtil.post(bean, baseUrl, action, type, new NetCallback<PayVerifyOrderNoResponse>() {
            @Override
            public void onSuccess(PayVerifyOrderNoResponse result) {
                log("COM" + "VerifyRetryNetUtil---postDelay---success---baseUrl:" + baseUrl + ",action:" + action + ",delayTimes:" + delayTimes);
                if (callback != null) {
                    callback.onOrderSuccess(result);
                }
            }

            @Override
            public void onFailed(String code, String errorMsg) {
                log("COM" + "VerifyRetryNetUtil---postDelay---onFailed---baseUrl:" + baseUrl + ",action:" + action + ",delayTimes:" + delayTimes + ",code:" + code + ",errorMsg:" + errorMsg);
                // Only NET_ERR is retried; server-side codes are reported at once.
                if (ErrorCode.NET_ERR.code.equals(code)) {
                    String netWorkState = com.common.common.net.NetUtil.checkNetworkType(UserAppHelper.curApp());
                    //无网络
                    if (netWorkState.equals("")) {
                        ToastUtils.getInstances().showToastInThread(UserAppHelper.getTopAct(), UserAppHelper.curApp()
                                .getString(R.string.base_pay_network_error), true);
                        // Offline, delayTimes 3 gives three more tries after the first, each six
                        // seconds apart, and then onOrderFailed.
                        if (delayTimes > 0) {
                            Message msg = Message.obtain();
                            // 2748 is the only what value MyHandler acts on; type travels in obj
                            // because it is not put in the Bundle.
                            msg.what = 2748;
                            msg.obj = type;
                            Bundle bundle = new Bundle();
                            // Retrying requires bean to be Serializable; the cast happens only on
                            // this path.
                            bundle.putSerializable("bean", (Serializable) bean);
                            bundle.putString("baseUrl", baseUrl);
                            bundle.putString("action", action);
                            bundle.putInt("delayTimes", delayTimes - 1);
                            msg.setData(bundle);
                            handler.sendMessageDelayed(msg, DELAY_TIME);
                        } else {
                            if (callback != null) {
                                callback.onOrderFailed(code, errorMsg);
                            }
                        }
                    } else {
                        // Online and offline failures share one delayTimes count, so offline
                        // retries can use up the online margin.
                        if (delayTimes > WITH_NET_DELAY_TIME) {
                            Message msg = Message.obtain();
                            msg.what = 2748;
                            msg.obj = type;
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("bean", (Serializable) bean);
                            bundle.putString("baseUrl", baseUrl);
                            bundle.putString("action", action);
                            bundle.putInt("delayTimes", delayTimes - 1);
                            msg.setData(bundle);
                            handler.sendMessageDelayed(msg, DELAY_TIME);
                        } else {
                            if (callback != null) {
                                callback.onOrderFailed(code, errorMsg);
                            }
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onOrderFailed(code, errorMsg);
                    }
                }
            }
        });
    }

    /**
     * Holds the singleton only weakly and replays retry messages on the Looper of the thread that
     * created it.
     */
    private static class MyHandler extends Handler {
        private WeakReference<VerifyRetryNetUtil> weakReference;

        public MyHandler(VerifyRetryNetUtil instance) {
            weakReference = new WeakReference<VerifyRetryNetUtil>(instance);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 2748) {
                Type type = (Type) msg.obj;
                Bundle bundle = msg.getData();
                Serializable bean = bundle.getSerializable("bean");
                String baseUrl = bundle.getString("baseUrl");
                String action = bundle.getString("action");
                int delayTimes = bundle.getInt("delayTimes");

                // A cleared reference drops the retry silently, and the callback is never told.
                VerifyRetryNetUtil mInstance = weakReference.get();
                if (mInstance == null) {
                    log("COMVerifyRetryNetUtil---instance is null");
                    return;
                }
                // Uses the instance's current callback field, not the one from the original call.
                mInstance.postDelay(bean, baseUrl, action, type, delayTimes, mInstance.callback);
            }
        }
    }

    private static void log(String msg) {
        PayLogUtil.LogD(NetUtil.TAG, msg);
    }
}
