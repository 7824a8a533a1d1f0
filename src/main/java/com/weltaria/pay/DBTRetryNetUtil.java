/*
 * Sends an encrypted request through DBTNetUtil and, on failure, schedules a resend one minute
 * later on a Handler, counting the allowed retries down to zero. The singleton owns one lazily
 * created Handler. Each pending retry travels as a Message: its Bundle holds the request bean, the
 * URL parts and the remaining count, and the response Type sits in msg.obj. handleMessage calls
 * postDelay again with that count.
 */
package com.weltaria.pay;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.weltaria.common.utils.DBTLogger;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;

public class DBTRetryNetUtil {
    private static final DBTRetryNetUtil instance = new DBTRetryNetUtil();
    public static final int RETRY_TIMES = 10;

    public static final int NET_MSG_ID = 2748;

    /**
     * Created on the first postDelay call and bound to the Looper of the thread making it, which
     * is why callers start from the UI thread.
     */
    private MyHandler handler;

    public static DBTRetryNetUtil getInstance() {
        return instance;
    }

    private DBTRetryNetUtil() {
    }

    public <T extends DBTNetResultBean> void postDelay(final Object requestBean, final String baseUrl, final String action, final Type typeOfT,
                                                       final int delayTimes, final DBTNetCallback<T> callback) {
        DBTLogger.LogD("COM-Net", "COMRetryNetUtil---handler:" + handler);
        if (handler == null) {
            handler = new MyHandler(instance);
        }
        DBTLogger.LogD("COM-Net", "COMRetryNetUtil---postDelay---baseUrl:" + baseUrl + ",action:" + action
                + ",delayTimes:" + delayTimes);
        DBTNetUtil.postEcode(requestBean, baseUrl, action, typeOfT, new DBTNetCallback<T>() {
            @Override
            public void onSuccess(T bean) {
                DBTLogger.LogD("COM-Net", "COMRetryNetUtil---postDelay---success---baseUrl:" + baseUrl +
                        ",action:" + action + ",delayTimes:" + delayTimes);
                if (callback != null) {
                    callback.onSuccess(bean);
                }
            }

            @Override
            public void onFailed(String code, String errorMsg) {
                DBTLogger.LogD("COM-Net", "COMRetryNetUtil---postDelay---onFailed---code:" + code
                        + ",errorMsg:" + errorMsg + ",delayTimes:" + delayTimes);
                // Example: starting at RETRY_TIMES = 10, the last retry runs with 0, and a failure
                // there ends the chain. That makes at most 11 attempts, spread over about ten
                // minutes. The caller's callback hears of a failure only when delayTimes is 0 on
                // entry.
                if (delayTimes > 0) {
                    // 一分钟后重试，重试次数减一
                    Message msg = Message.obtain();
                    msg.what = NET_MSG_ID;
                    // The Type goes in msg.obj rather than the Bundle because Bundle values must
                    // be Serializable or Parcelable, while obj takes any in-process object.
                    msg.obj = typeOfT;
                    Bundle data = new Bundle();
                    // The request bean must implement Serializable, or this cast throws
                    // ClassCastException inside the failure callback.
                    data.putSerializable("bean", (Serializable) requestBean);
                    data.putString("baseUrl", baseUrl);
                    data.putString("action", action);
                    data.putInt("delayTimes", delayTimes - 1);
                    msg.setData(data);
                    handler.sendMessageDelayed(msg, 60000L);
                } else {
                    if (callback != null) {
                        callback.onFailed(code, errorMsg);
                    }
                }
            }
        });
    }

    private static class MyHandler extends Handler {
        private WeakReference<DBTRetryNetUtil> weakReference;

        public MyHandler(DBTRetryNetUtil instance) {
            weakReference = new WeakReference<>(instance);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == NET_MSG_ID) {
                Type type = (Type) msg.obj;
                Bundle data = msg.getData();
                Object requestBean = data.getSerializable("bean");
                String baseUrl = data.getString("baseUrl");
                String action = data.getString("action");
                int delayTimes = data.getInt("delayTimes");

                DBTRetryNetUtil instance = weakReference.get();
                if (instance == null) {
                    DBTLogger.LogD("COM-Net", "COMRetryNetUtil---instance is null");
                    return;
                }

                // Retries pass a null callback, so the original caller learns neither the success
                // nor the final failure of a retried request.
                instance.postDelay(requestBean, baseUrl, action, type, delayTimes, null);
            }
        }
    }
}
