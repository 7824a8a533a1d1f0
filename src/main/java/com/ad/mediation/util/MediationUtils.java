/*
 * Static helpers that read mediation ad slot settings, rebuild a view binder from a bridge object,
 * map bidding loss reasons to report codes, and check the integrated ad SDK version against a
 * minimum. The version check runs through getSdkVersion, which falls back to "0.0" if the SDK call
 * throws, and then compareVersion, which compares dot-separated segments. The methods keep no
 * state and can be called in any order.
 */
package com.ad.mediation.util;

import android.text.TextUtils;

import com.bykv.vk.openvk.api.proto.Bridge;
import com.bytedance.sdk.openadsdk.mediation.MediationConstant;
import com.bytedance.sdk.openadsdk.mediation.ad.MApiIMediationViewBinderReversal;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationViewBinder;
import com.bytedance.sdk.openadsdk.mediation.bridge.valueset.MediationAdSlotValueSet;
import com.bytedance.sdk.openadsdk.mediation.bridge.valueset.MediationInitConfig;
import com.qq.e.comm.managers.status.SDKStatus;

import java.util.Map;

/**
 * 聚合sdk工具类
 */
public class MediationUtils {

    public static void applyInitConfig(MediationInitConfig config) {
    }


    /**
     * 是否是动态化AB实验原生融屏
     *
     * @param mediationAdSlot 请求参数
     * @return 是否是动态化AB实验原生融屏
     */
    public static boolean isDynamicAdapter(MediationAdSlotValueSet mediationAdSlot) {
        // Only an Integer value of exactly 1 under "dynamic_adapter_type" counts; a missing key, a
        // Long or a String "1" all leave this false.
        boolean isDynamicAdapter = false;
        if (mediationAdSlot.getExtraObject() != null) {
            Object obj = mediationAdSlot.getExtraObject().get("dynamic_adapter_type");
            if (obj instanceof Integer) {
                int dynamicAdapterType = (int) obj;
                isDynamicAdapter = dynamicAdapterType == 1;
            }
        }
        return isDynamicAdapter;
    }

    /**
     * 是否自定义bannerview的高度
     *
     * @param mediationAdSlot adnslot实体类
     * @return 是否需要
     */
    public static boolean isBannerAutoHeight(MediationAdSlotValueSet mediationAdSlot) {
        // Only a Boolean under "banner_native_exp_auto_height" is honoured; a missing map, a
        // missing key or any other type gives false.
        Map<String, Object> map = mediationAdSlot.getParams();
        if (map == null) {
            return false;
        }
        Object isAutoHeight = map.get("banner_native_exp_auto_height");
        try {
            if (isAutoHeight instanceof Boolean) {
                return ((Boolean) isAutoHeight).booleanValue();
            }
        } catch (Throwable e) {
            return false;
        }
        return false;
    }

    /**
     * 将Bridge转换成ViewBinder
     */
    public static MediationViewBinder toViewBinder(Bridge bridge) {
        // Wraps the bridge in the reversal reader, then copies each view id and the extras into a
        // new builder keyed by the layout id.
        MApiIMediationViewBinderReversal mApiIMediationViewBinderReversal = new MApiIMediationViewBinderReversal(bridge);
        return new MediationViewBinder.Builder(mApiIMediationViewBinderReversal.getLayoutId())
                .callToActionId(mApiIMediationViewBinderReversal.getCallToActionId())
                .addExtras(mApiIMediationViewBinderReversal.getExtras())
                .descriptionTextId(mApiIMediationViewBinderReversal.getDecriptionTextId())
                .groupImage1Id(mApiIMediationViewBinderReversal.getGroupImage1Id())
                .groupImage2Id(mApiIMediationViewBinderReversal.getGroupImage2Id())
                .groupImage3Id(mApiIMediationViewBinderReversal.getGroupImage3Id())
                .iconImageId(mApiIMediationViewBinderReversal.getIconImageId())
                .mainImageId(mApiIMediationViewBinderReversal.getMainImageId())
                .mediaViewIdId(mApiIMediationViewBinderReversal.getMediaViewId())
                .logoLayoutId(mApiIMediationViewBinderReversal.getLogoLayoutId())
                .shakeViewContainerId(mApiIMediationViewBinderReversal.getShakeViewContainerId())
                .titleId(mApiIMediationViewBinderReversal.getTitleId())
                .sourceId(mApiIMediationViewBinderReversal.getSourceId())
                .build();
    }

    /**
     * 将竞价失败原因转换为上报码，未知时为10001
     */
    public static int toBiddingLossCode(MediationConstant.BiddingLossReason biddingLossReason) {
        // Maps by enum position rather than by constant: ordinal 0 gives 1, ordinal 1 gives 101,
        // ordinal 2 gives 2, and null or any later ordinal gives 10001.
        if (biddingLossReason == null) {
            return 10001;
        }
        try {
            switch (biddingLossReason.ordinal()) {
                case 0:
                    return 1;
                case 1:
                    return 101;
                case 2:
                    return 2;
                default:
                    return 10001;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return 10001;
    }


    /**
     * 获取sdk版本号
     *
     * @return sdk版本号
     */
    private static String getSdkVersion() {
        try {
            // Any Throwable from the SDK call, Errors included, yields "0.0", so the version check
            // can still compare.
            return SDKStatus.getIntegrationSDKVersion();
        } catch (Throwable e) {
            return "0.0";
        }
    }

    /**
     * 判断兼容性
     * 版本从小到大，相等也算通过
     *
     * @param sdkVersionName sdk版本号
     * @return 是否大于等于
     */
    public static boolean isSdkVersionAtLeast(String sdkVersionName) {
        String current = getSdkVersion();
        // Null or empty on either side returns false before any comparison. Otherwise, current
        // "4.5.1" against "4.5" pads the missing third segment with "0", finds 1 > 0 and returns
        // true.
        return !(TextUtils.isEmpty(current) || TextUtils.isEmpty(sdkVersionName)) && compareVersion(current, sdkVersionName) >= 0;
    }

    private static int compareVersion(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        // Runs to the longer segment count and treats absent segments as "0", so "1.2" and "1.2.0"
        // compare equal.
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            String p = i < x.length ? x[i].trim() : "0";
            String q = i < y.length ? y[i].trim() : "0";
            int c;
            try {
                // Numeric comparison ranks "1.10" above "1.9"; if either segment is not a number,
                // such as "2b", the two segments are compared as strings instead.
                c = Long.compare(Long.parseLong(p), Long.parseLong(q));
            } catch (NumberFormatException e) {
                c = p.compareTo(q);
            }
            if (c != 0) {
                // The first differing segment decides. Only the sign matters, because string
                // comparison can return values other than -1 and 1.
                return c;
            }
        }
        return 0;
    }
}
