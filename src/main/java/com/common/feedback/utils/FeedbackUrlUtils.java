/*
 * Builds the feedback page URL from device, app and locale details. getURLParamsBan collects the
 * query parameters, getLanguage maps the system locale to a short language tag, and urlEncode
 * escapes each value. getUrl joins them into a query string under the feedback path, adds a fixed
 * version, prefixes the feedback host from NetHost and encrypts the whole URL with the caller's
 * key.
 */
package com.common.feedback.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;

import com.android.volley.EncryptTool;
import com.common.common.AppType;
import com.common.common.ConstantReader;
import com.common.common.UserAppHelper;
import com.common.common.net.NetHost;
import com.common.common.utils.UnionIdUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public class FeedbackUrlUtils {
    private static final String TAG = "FeedbackUrlUtils";

    private static final String DeviceID = "deviceid";
    private static final String PackageName = "pkgid";
    private static final String AppVersion = "appver";
    private static final String DevVersion = "devver";
    private static final String DeviceMode = "devicemodel";
    private static final String DeviceOS = "os";
    private static final String DeviceOSVersion = "osver";
    private static final String Channel = "chnl";
    private static final String Language = "lang";
    private static final String IsRot = "isroot";
    private static final String proxy = "proxy";
    private static final String UmengID = "appid";
    private static final String feedSupport = "feedsupport";
    private static final String styleType = "styletype";
    /**
     * The result is the encrypted URL, not plain text, so the caller must keep the same key to
     * match it later. HashMap gives no fixed order, so parameter order in the query varies between
     * runs. Only the values are encoded, because the keys are fixed ASCII constants.
     */
    public static String getUrl(final Context context, String key) {
        Map<String, String> urlParam = getURLParamsBan(context);
        StringBuilder sb = new StringBuilder();
        String res = null;
        String ver = "1.0";
        sb.append("/FeedbackServer/feedback/new.do");
        // The query is built only when there is at least one parameter; an empty map would leave
        // res null and skip encryption.
        if (!urlParam.isEmpty()) {
            sb.append("?");
            Iterator<Map.Entry<String, String>> it = urlParam.entrySet().iterator();
            java.util.Map.Entry<String, String> entry;
            while (it.hasNext()) {
                entry = it.next();
                sb.append(entry.getKey());
                sb.append('=');
                sb.append(urlEncode(entry.getValue()));
                if (it.hasNext()) {
                    sb.append('&');
                }
            }

            // version is appended after the loop, so it is always the last parameter, for example
            // "...&isroot=0&version=1.0".
            sb.append('&');
            sb.append("version").append('=');
            sb.append(urlEncode(ver));
            res = sb.toString();
        }

        if (res != null) {
            // The host (the feedback domain, as the page's submit uses) is joined before
            // encryption, so the whole absolute URL is what the key encrypts.
            res = EncryptTool.getEncryptUrlPathFromOrigin(NetHost.getInstance().getGameBizDomain("default", "feedback") + res, key);
        }
        UserAppHelper.LogD(TAG, "URL：" + res);
        return res;
    }

    /**
     * Values can be null, for example when a helper returns no channel, and urlEncode turns those
     * into empty values. feedsupport and styletype are added only when their conditions hold, and
     * are left out otherwise.
     */
    private static Map<String, String> getURLParamsBan(final Context mContext) {
        Map<String, String> params = new HashMap<String, String>();
        params.put(DeviceID, UserAppHelper.getDeviceId(false));

        // SDK builds send proxy=1 and use the union id as appid. Game builds omit proxy and send
        // the Umeng app key instead.
        if (AppType.SDK.equals(UserAppHelper.getAppType())) {
            params.put(proxy, "1");// sdk必传1, game不传
            params.put(UmengID, UnionIdUtils.getDbtId(mContext));
        } else {
            params.put(UmengID, UserAppHelper.getUmengAppKey());
        }

        params.put(PackageName, UserAppHelper.getAppPkgName(mContext));// 宿主应用包名

        params.put(AppVersion, UserAppHelper.getVersionName(mContext));// 宿主应用版本号
        params.put(DevVersion, "1.1");// sdk版本
        // The four build fields are joined with commas, and urlEncode later turns each comma into
        // %2C in the query.
        params.put(DeviceMode, String.format(Locale.ENGLISH, "%s,%s,%s,%s", Build.MANUFACTURER, Build.PRODUCT, Build.BRAND, Build.MODEL));// 机型
        params.put(DeviceOS, "1");// 安卓系统固定为1
        params.put(DeviceOSVersion, UserAppHelper.getOsVersion());// 安卓系统版本号
        params.put(Channel, UserAppHelper.getAppChannelStatic());//渠道号
        params.put(Language, getLanguage());//语言
        params.put(IsRot, UserAppHelper.isRootSystem() ? "1" : "0");//是否ROOT
        if (ConstantReader.getAdsContantValueBool("isFeedbackSupportImage",false)){
            params.put(feedSupport,"1");
        }
        // styletype appears only when NetHost reports a non-empty network group.
        String netGroup = NetHost.getInstance().getNetGroup();
        if (!TextUtils.isEmpty(netGroup)){
            params.put(styleType,netGroup);
        }
        return params;
    }

    @TargetApi(Build.VERSION_CODES.N)
    private static String getLanguage() {
        String l = "other";
        Locale locale;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            locale = Locale.getDefault();
        } else {
            locale = LocaleList.getDefault().get(0);
        }
        String lang = locale.getLanguage();
        // contains("zh") matches any language code with that substring. Both zh_TW and zh_HK give
        // "zh-TW", and every other Chinese locale, for example zh_CN, gives "zh".
        if (lang.contains("zh")) {
            if (locale.toString().contains("zh_TW") || locale.toString().contains("zh_HK")) {
                l = "zh-TW";
            } else {
                l = "zh";
            }
        } else if (Locale.ENGLISH.getLanguage().equals(lang) || Locale.UK.getLanguage().equals(lang) || Locale.US.getLanguage().equals(lang)) {
            l = "en";
        } else if (Locale.FRANCE.getLanguage().equals(lang) || Locale.FRENCH.getLanguage().equals(lang)) {
            l = "fr";
        } else if (Locale.ITALIAN.getLanguage().equals(lang) || Locale.ITALY.getLanguage().equals(lang)) {
            l = "it";
        } else if (Locale.GERMAN.getLanguage().equals(lang) || Locale.GERMANY.getLanguage().equals(lang) || Locale.GERMAN.getLanguage().equals(lang)) {
            l = "de";
        } else if (Locale.KOREAN.getLanguage().equals(lang) || Locale.KOREA.getLanguage().equals(lang)) {
            l = "ko";
        } else if (Locale.JAPAN.getLanguage().equals(lang) || Locale.JAPANESE.getLanguage().equals(lang)) {
            l = "ja";
        } else if ("ru".equalsIgnoreCase(lang)) {
            l = "ru";
        } else if ("es".equalsIgnoreCase(lang)) {
            l = "es";
        } else if ("pt".equalsIgnoreCase(lang)) {
            l = "pt";
        } else if ("ms".equalsIgnoreCase(lang)) {
            l = "ms";
        } else if ("in".equalsIgnoreCase(lang)) {
            l = "in";
        } else if ("el".equalsIgnoreCase(lang)) {
            l = "el";
        } else if ("cs".equalsIgnoreCase(lang)) {
            l = "cs";
        }
        return l;
    }

    /**
     * A null input becomes an empty string. If UTF-8 were unsupported the raw value is used
     * instead. Spaces become "+", for example "a b" becomes "a+b".
     */
    private static String urlEncode(String str) {
        String res = "";
        try {
            if (str == null) {
                return res;
            }
            res = URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            res = str;
        }
        return res;
    }
}
