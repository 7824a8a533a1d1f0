package com.common.common.helper;

import android.content.Context;

import com.common.route.ge.GravityEngineProvider;
import com.common.route.ge.InitializeCallBack;
import com.fendarel.Router;

import java.util.Map;

/**
 * Singleton wrapper around the routed GravityEngineProvider. The provider is looked up once, when
 * the instance is built, and kept in a static field; a provider registered later is not picked up.
 */
public class GravityEngineHelper {
    private static GravityEngineProvider gravityEngineProvider;

    private GravityEngineHelper() {
        // May store null; every method below checks for that and then does nothing.
        gravityEngineProvider = Router.getInstance().getSingleProvider(GravityEngineProvider.class);
    }

    //使用双重检查锁定单列模式定义一个全局入口，保证内存安全有效
    private static volatile GravityEngineHelper mInstance;

    public static GravityEngineHelper getInstance() {
        if (mInstance == null) {
            synchronized (GravityEngineHelper.class) {
                if (mInstance == null) {
                    // volatile on mInstance keeps other threads from seeing a partly built
                    // instance between the two null checks.
                    mInstance = new GravityEngineHelper();
                }
            }
        }
        return mInstance;
    }

    /**
     * callBack may be null, as the single-argument overload passes; without a provider the
     * callback is never called.
     */
    public void initGe(Context context, InitializeCallBack callBack) {
        if (null != gravityEngineProvider) {
            gravityEngineProvider.initGe(context, callBack);
        }
    }

    /**
     * 初始化引力引擎
     */
    public void initGe(Context context) {
        initGe(context, null);
    }

    /**
     * 是否支持引力引擎
     */
    public boolean isSupportGravityEngine() {
        // False when no provider is registered, without asking the provider anything.
        return null != gravityEngineProvider && gravityEngineProvider.isSupportGravityEngine();
    }

    /**
     * 自定义事件
     *
     * @param event 事件名称
     * @param value 事件参数
     */
    public void onEvent(String event, Map<String, Object> value) {
        if (null != gravityEngineProvider) {
            gravityEngineProvider.onEvent(event, value);
        }
    }

    /**
     * 支付成功事件
     *
     * @param amount          支付金额（单位：分）
     * @param orderId         订单Id（保证Id唯一）
     * @param currencyType    支付货币类型
     * @param paymentType     支付类型
     * @param paymentPlatform 支付方式
     */

    public void onPayEvent(int amount, String orderId, String currencyType, String paymentType, String paymentPlatform) {
        // amount is in the smallest currency unit (分), so 6.00 is passed as 600.
        if (null != gravityEngineProvider) {
            gravityEngineProvider.onPayEvent(amount, orderId, currencyType, paymentType, paymentPlatform);
        }
    }

    /**
     * 支付成功事件
     *
     * @param amount          支付金额（单位：分）
     * @param orderId         订单Id（保证Id唯一）
     * @param currencyType    支付货币类型
     * @param paymentType     支付类型
     * @param paymentPlatform 支付方式
     * @param payCount        购买个数
     * @param productCategory 商品类型
     * @param productName     商品名
     */

    public void onPayEvent(int amount, String orderId, String currencyType, String paymentType, String paymentPlatform, int payCount, String productCategory, String productName) {
        if (null != gravityEngineProvider) {
            gravityEngineProvider.onPayEvent(amount, orderId, currencyType, paymentType, paymentPlatform, payCount, productCategory, productName);
        }
    }

    /**
     * 广告展示事件
     *
     * @param ads_type         广告类型 - 激励视频：REWARDED_VIDEO 插页广告：INTERSTITIAL 横幅广告：BANNER
     * @param mediation        网盟 AdMob：ADMOB MoPub：MOPUB
     * @param ad_platform_id   广告平台 ID
     * @param ecpm             eCPM，即千次展示收入
     * @param currency         收入计算货币单位 美元：USD 新台币：TWD
     * @param country_code     上报广告 eCPM 时的位置国家/地区地域代码
     */

    public void onAdsShowEvent(String ads_type, String mediation, String ad_platform_id, int ecpm, String currency, float country_code) {
        // country_code is passed through as a float exactly as given.
        if (null != gravityEngineProvider) {
            gravityEngineProvider.onAdsShowEvent(ads_type, mediation, ad_platform_id, ecpm, currency, country_code);
        }
    }

}
