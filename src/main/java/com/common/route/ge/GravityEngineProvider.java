/*
 * Router contract for the statistics engine: check support, initialize with a callback, then send
 * custom events, payment events and ad impressions.
 */
package com.common.route.ge;

import android.content.Context;

import com.fendarel.service.IProvider;

import java.util.Map;

/**
 * Contract for the Gravity Engine statistics module, reached through the router.
 */
public interface GravityEngineProvider extends IProvider {
    void initGe(Context context, InitializeCallBack callBack);

    boolean isSupportGravityEngine();

    void onEvent(String event, Map<String, Object> value);

    void onPayEvent(int amount, String orderId, String currencyType, String paymentType, String paymentPlatform);

    /**
     * This longer overload adds a payment count, a product category and a product name to the same
     * payment fields.
     */
    void onPayEvent(int amount, String orderId, String currencyType, String paymentType, String paymentPlatform, int payCount, String productCategory, String productName);

    void onAdsShowEvent(String ads_type, String mediation, String ad_platform_id, int ecpm, String currency, float country_code);
}
