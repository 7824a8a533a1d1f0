/*
 * Router contract for reporting app events. The module is initialized with a Context, after which
 * callers set the user id and send purchases, online time, key behaviours and free-form events.
 */
package com.common.route.applog;

import android.content.Context;

import com.fendarel.service.IProvider;

import java.util.Map;

/**
 * Contract for the SDK data-reporting (applog) module, reached through the router.
 */
public interface ApplogProvider extends IProvider {
    void initApplog(Context act);

    void testEvents();

    void setUserId(String userId);

    /**
     * The order price is a float while the currency amount is an int, so the two values travel as
     * separate arguments.
     */
    void eventPayPurchase(String orderId, String orderName, String currency, int currencyAmount, String deviceType, boolean isInternational, float orderPrice);

    void onEventOnLineTimeNum(int timeNum);

    void onEventNextDayStart(Context act);

    void registerPay(String deviceType);

    void keyBehaviors(String keyName);

    void onEvent(String eventName, Map<String, Object> map);
}
