/*
 * A lazily created singleton that forwards analytics calls to one ApplogProvider. These cover
 * initialisation, user id, purchases, online time, next-day start, pay registration, key
 * behaviours and named events. The provider is looked up through Router once, in the constructor,
 * and stored in a static field. Each method checks that field for null and does nothing when no
 * provider was found, so callers never need their own check.
 */
package com.common.common.helper;

import android.content.Context;

import com.common.route.applog.ApplogProvider;
import com.fendarel.Router;

import java.util.Map;

/**
 * sdk数据上报帮助类
 */
public class ApplogHelper {
    private static ApplogProvider applogProvider = null;
    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile ApplogHelper mInstance;

    /**
     * Double-checked locking: the inner check under the class lock stops two threads that both saw
     * null from creating two instances.
     */
    public static ApplogHelper getInstance() {
        if (mInstance == null) {
            synchronized (ApplogHelper.class) {
                if (mInstance == null) {
                    mInstance = new ApplogHelper();
                }
            }
        }
        return mInstance;
    }

    /**
     * The only place applogProvider is set, so the lookup happens once; a provider that becomes
     * available later is not seen.
     */
    private ApplogHelper() {
        applogProvider = Router.getInstance().getSingleProvider(ApplogProvider.class);
    }

    public void initApplog(Context act) {
        if (applogProvider != null) {
            applogProvider.initApplog(act);
        }
    }

    public void testEvents() {
        if (applogProvider != null) {
            applogProvider.testEvents();
        }
    }

    public void setUserId(String userId) {
        if (applogProvider != null) {
            applogProvider.setUserId(userId);
        }
    }

    /**
     * All seven purchase fields, including currencyAmount as int and orderPrice as float, are
     * passed through without conversion.
     */
    public void eventPayPurchase(String orderId, String orderName, String currency, int currencyAmount, String deviceType, boolean isInternational, float orderPrice) {
        if (applogProvider != null) {
            applogProvider.eventPayPurchase(orderId, orderName, currency, currencyAmount, deviceType, isInternational, orderPrice);
        }
    }

    public void onEventOnLineTimeNum(int timeNum) {
        if (applogProvider != null) {
            applogProvider.onEventOnLineTimeNum(timeNum);
        }
    }

    public void onEventNextDayStart(Context act) {
        if (applogProvider != null) {
            applogProvider.onEventNextDayStart(act);
        }
    }

    public void registerPay(String deviceType) {
        if (applogProvider != null) {
            applogProvider.registerPay(deviceType);
        }
    }

    public void keyBehaviors(String keyName) {
        if (applogProvider != null) {
            applogProvider.keyBehaviors(keyName);
        }
    }

    /**
     * The map is handed to the provider as is; this class neither copies nor checks it.
     */
    public void onEvent(String eventName, Map<String, Object> map) {
        if (applogProvider != null) {
            applogProvider.onEvent(eventName, map);
        }
    }
}
