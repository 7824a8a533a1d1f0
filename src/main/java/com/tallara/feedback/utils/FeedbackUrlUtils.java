/*
 * Builds the encrypted URL for the feedback page. getURLParamsBan collects device, app, channel,
 * language and network-group values into a HashMap. getUrl appends them URL-encoded to a fixed
 * path, prefixes the feedback host from DBTNetHost and encrypts the result with the caller's token
 * through EncryptTool. Because the map is a HashMap, the order of parameters in the query string
 * is not fixed.
 */
package com.tallara.feedback.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;

import com.android.volley.EncryptTool;
import com.weltaria.common.AppType;
import com.weltaria.common.ConstantReader;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.net.DBTNetHost;
import com.weltaria.common.utils.UnionIdUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public class FeedbackUrlUtils {
    private static final String TAG = "FeedbackUrlUtils";
    /**
     * Query parameter names expected by the feedback server; each trailing comment gives the
     * meaning of the value.
     */
    private static final String deviceID = "deviceid"; //设备ID
    private static final String UmengID = "appid";     //友盟ID
    private static final String PackageName = "pkgid"; //包名
    private static final String AppVersion = "appver"; //版本号
    private static final String DevVersion = "devver"; //设备软件版本号
    private static final String DeviceMode = "devicemodel";//设备型号
    private static final String DeviceOS = "os";          //设备系统
    private static final String DeviceOSVersion = "osver";      //设备系统版本
    private static final String Channel = "chnl";              //渠道id
    private static final String Language = "lang";          //语言
    private static final String IsRot = "isroot";
    private static final String styleType = "styletype"; //网络分组

    private static final String feedSupport = "feedsupport";//   是否支持图片

    private static final String proxy = "proxy";//是否代理

    /**
     * The annotation only silences the API-level lint for LocaleList; the runtime check picks the
     * first user-preferred locale on Android N and later, and the default locale before that.
     */
    @TargetApi(Build.VERSION_CODES.N)
    private static String getLanguage() {
        String language = "other";
        Locale locale = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            locale = LocaleList.getDefault().get(0);
        }else{
            locale = Locale.getDefault();
        }
        String currentlanguage = locale.getLanguage();
        // Any language code containing "zh" becomes "zh", except zh_TW and zh_HK locales, which
        // become "zh-TW"; for example zh_CN gives "zh".
        if (currentlanguage.contains("zh")) {
            language = "zh";
            if( locale.toString().contains("zh_TW") || locale.toString().contains("zh_HK")){  //繁体
                language = "zh-TW";
            }
        } else if (Locale.ENGLISH.getLanguage().equals(currentlanguage) || Locale.UK.getLanguage().equals(currentlanguage) || Locale.US.getLanguage().equals(currentlanguage)) {
            language = "en";
        } else if (Locale.FRANCE.getLanguage().equals(currentlanguage) || Locale.FRENCH.getLanguage().equals(currentlanguage)) {
            language = "fr";
        } else if (Locale.ITALIAN.getLanguage().equals(currentlanguage) || Locale.ITALY.getLanguage().equals(currentlanguage)) {
            language = "it";
        } else if (Locale.GERMAN.getLanguage().equals(currentlanguage) || Locale.GERMANY.getLanguage().equals(currentlanguage) || Locale.GERMAN.getLanguage().equals(currentlanguage)) {
            language = "de";
        } else if (Locale.KOREAN.getLanguage().equals(currentlanguage) || Locale.KOREA.getLanguage().equals(currentlanguage)) {
            language = "ko";
        } else if (Locale.JAPAN.getLanguage().equals(currentlanguage) || Locale.JAPANESE.getLanguage().equals(currentlanguage)) {
            language = "ja";
        } else {
            // The remaining codes are compared case-insensitively; a language not handled anywhere
            // here, such as "th", keeps the initial value "other".
            if ("ru".equalsIgnoreCase(currentlanguage)) {//俄语
                language = "ru";
            } else if ("es".equalsIgnoreCase(currentlanguage)) {//西班牙语
                language = "es";
            } else if ("pt".equalsIgnoreCase(currentlanguage)) {//葡萄牙语
                language = "pt";
            } else if ("ms".equalsIgnoreCase(currentlanguage)) {//马来西亚语
                language = "ms";
            } else if ("in".equalsIgnoreCase(currentlanguage)) {//印尼语
                language = "in";
            }
        }
        return language;
    }


    private static Map<String, String> getURLParamsBan(Context context) {
        Map<String, String> params;

        Map<String, String> fixParams = new HashMap<String, String>();    //固定参数
        // Every parameter below deviceid is put unconditionally except proxy, feedsupport and
        // styletype, so the map is never empty.
        fixParams.put(deviceID, UserAppHelper.getDeviceId(false)); // 设备ID

        // The SDK app type adds proxy=1 and sends a union id as appid; other types send the Umeng
        // app key.
        if (AppType.SDK.equals(UserAppHelper.getAppType())) {
            fixParams.put(proxy, "1");
            fixParams.put(UmengID, UnionIdUtils.getDbtId(context));
        } else {
            fixParams.put(UmengID, UserAppHelper.getUmengAppKey()); // UMENG_APPKEY
        }

        fixParams.put(PackageName, UserAppHelper.getAppPkgName(context));  // 包名
        fixParams.put(AppVersion, UserAppHelper.getVersionName(context)); // APP 版本
        fixParams.put(DevVersion, "1.1"); // DEV 版本
        // Joins manufacturer, product, brand and model with commas in that order; urlEncode later
        // turns each comma into %2C.
        fixParams.put(DeviceMode, String.format(Locale.ENGLISH, "%s,%s,%s,%s", Build.MANUFACTURER, Build.PRODUCT, Build.BRAND, Build.MODEL));
        fixParams.put(DeviceOS, "1");  // 设备系统
        fixParams.put(DeviceOSVersion, UserAppHelper.getOsVersion()); // OS 版本
        fixParams.put(Channel, UserAppHelper.getAppChannelStatic()); // APP 渠道
        fixParams.put(Language, getLanguage()); //语言

        // The root status is sent as "1" or "0".
        fixParams.put(IsRot,UserAppHelper.isRootSystem()? "1":"0");

        if (ConstantReader.getAdsContantValueBool("isFeedbackSupportImage", false)) {
            // feedsupport is sent only when the flag is on; otherwise the key is absent rather
            // than "0".
            fixParams.put(feedSupport, "1");
        }

        String netGroup = DBTNetHost.getInstance().getNetGroup();
        // TextUtils.isEmpty also covers null, so styletype is left out when there is no network
        // group.
        if (!TextUtils.isEmpty(netGroup)) {
            fixParams.put(styleType, netGroup);
        }

        params = fixParams;

        return params;
    }

    public static String getUrl(Context context,String token) {
        String fixedUrl = null;
        Map<String, String> params = getURLParamsBan(context);    //kv全转换成参数拼接

        // The map built above is never null or empty, so this branch runs and fixedUrl is set.
        if (params!=null && !params.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            sb.append("/FeedbackServer" + "/feedback/new.do?");
            for (Iterator<Map.Entry<String, String>> it = params.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<String, String> entry = it.next();
                sb.append(entry.getKey());
                sb.append('=');
                sb.append(urlEncode(entry.getValue()));
                // Appending '&' only when another entry follows keeps a trailing separator off,
                // giving for example "...new.do?lang=en&isroot=0".
                if (it.hasNext()) {
                    sb.append('&');
                }
            }
            // Upper-casing makes "o" and "O" both count as the default group; any other non-empty
            // group appends version=1.0.
            String netGroup = DBTNetHost.getInstance().getNetGroup().toUpperCase();

            // 非默认网络分组时附加版本参数
            if (!netGroup.equals("") && !netGroup.equals("O")) {
                sb.append('&');
                sb.append("version");
                sb.append('=');
                sb.append(urlEncode("1.0"));
            }
            fixedUrl = sb.toString();
        }

        // The host registered under "feedback" is prefixed to the path before encryption.
        String defaultUrl = DBTNetHost.getInstance().getBizHost("feedback");

        String urlWithEncrypt = null;
        if (fixedUrl != null) {
            String urlFix = defaultUrl + fixedUrl;
            // The same token is later sent as the csrf-token extra by the caller.
            urlWithEncrypt = EncryptTool.getEncryptUrlPathFromOrigin(urlFix, token);
        }


        UserAppHelper.LogD(TAG, "URL：" + urlWithEncrypt);
        return urlWithEncrypt;
    }

    private static String urlEncode(String source) {
        try {
            // A null value, such as a missing device id, becomes an empty string, so the query
            // carries "key=" with nothing after it.
            if (source == null) {
                return "";
            }
            // URLEncoder uses form encoding, so a space becomes '+' and a comma becomes %2C; every
            // Java platform supports UTF-8, so the catch branch that returns the raw value is not
            // expected to run.
            return URLEncoder.encode(source, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return source;
        }
    }
}
