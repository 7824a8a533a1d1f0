/*
 * Keeps a ParamUtil, set up on first use, and builds a GET URL by appending position, ids, request
 * count, SDK and app versions, device id, network, device type, orientation and screen size as
 * query parameters. The static helpers read the display metrics of the given context.
 */
package com.renralin.api.utils;

import android.content.Context;
import android.net.Uri;
import android.util.DisplayMetrics;

/**
 * Builds the ad API request from the device and app parameters of ParamUtil, and converts sizes
 * for the ad views.
 */
public class RequestUtil {
    /**
     * The ad API on a placeholder host: the request names the biz "adsapi" and the net layer sends
     * it to that biz's domain, keeping path and query (the encoded hosts of Constant stay as they
     * are).
     */
    private static final String API_URL = "https://adsapi.example/adsapi/ads";

    /**
     * Null until initParams runs; getURL sets it up on first use.
     */
    private ParamUtil mParamUtil;

    public void initParams(Context ctx) {
        mParamUtil = ParamUtil.getInstance();
        mParamUtil.initParams(ctx);
    }

    /**
     * The request for the ads of one position: posType is the position type (splash, ban, itst,
     * video, feeds), adType the ad slot id (pid) and appClass the app id the platform gave.
     */
    public String getURL(Context ctx, String posType, int apiID, String adType, String appClass) {
        // Lazy setup, so getURL works without an earlier initParams call.
        if (mParamUtil == null) {
            initParams(ctx);
        }
        // appendQueryParameter encodes each value, so characters such as & or spaces in an id stay
        // part of their value.
        Uri.Builder builder = Uri.parse(API_URL).buildUpon()
                .appendQueryParameter("apiid", String.valueOf(apiID))
                .appendQueryParameter("type", posType)
                .appendQueryParameter("pid", adType)
                .appendQueryParameter("appid", appClass)
                .appendQueryParameter("count", String.valueOf(Constant.requestAdsCount))
                .appendQueryParameter("ver", String.valueOf(Constant.VERSION))
                .appendQueryParameter("pkg", mParamUtil.getAppPackageName())
                .appendQueryParameter("appver", String.valueOf(mParamUtil.getAppVersion()))
                .appendQueryParameter("uuid", mParamUtil.getDeviceUUID())
                .appendQueryParameter("net", mParamUtil.getDeviceNetWork())
                .appendQueryParameter("devtype", String.valueOf(mParamUtil.getDeviceType()))
                .appendQueryParameter("ori", mParamUtil.getOrientation())
                .appendQueryParameter("sw", String.valueOf(getDeviceSceenWidth(ctx)))
                .appendQueryParameter("sh", String.valueOf(getDeviceSceenHeight(ctx)));
        return builder.build().toString();
    }

    /** dp to px, rounded. */
    public static int changeDensity(Context ctx, int dp) {
        // The + 0.5f rounds to nearest for positive values: 10dp at density 2.625 gives 26.25 +
        // 0.5 = 26.75, truncated to 26.
        return (int) (dp * ctx.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getDeviceSceenWidth(Context ctx) {
        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        // Pixels in the current orientation, so width and height swap when the screen rotates.
        return dm.widthPixels;
    }

    public static int getDeviceSceenHeight(Context ctx) {
        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }
}
