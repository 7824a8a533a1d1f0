/*
 * Builds the feedback page address from device, app and locale details, encrypts it for the
 * feedback host and opens FeedBackAct with it. showFeedback drives the flow: it draws one random
 * key, and getURL collects the parameters from getURLParamesBan and getLanguage. getURL then
 * URL-encodes each value through urlEncode and encrypts the full address with that key. The same
 * key also travels in the intent as csrf-token.
 */
package com.tallara.feedback;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;

import com.android.volley.EncryptTool;
import com.weltaria.common.AppType;
import com.weltaria.common.R;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.net.DBTNetHost;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.common.utils.DBTLogger;
import com.weltaria.common.utils.UnionIdUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public class FeedbackAPI  {

    private static final String TAG = "FeedBack";


    private static int systemRootState = -1;
    private static final int kSystemRootStateUnknow = -1;
    private static final int kSystemRootStateEnable = 1;
    private static final int kSystemRootStateDisable = 0;
    private static final String UMENGIDKEY = "UMENG_APPKEY";

    /**
     * Query parameter names sent to the feedback server; getURLParamesBan fills their values.
     */
    private static final String UmengID = "appid";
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
    private static final String styleType = "styletype";  //反馈风格类型

    /**
     * <p>功    能：获取语言</p>
     * <p>适用范围：通用</p>
     * <p>适用平台：Android</p>
     */
    @TargetApi(Build.VERSION_CODES.N)
    private static String getLanguage() {
        Locale locale;
        // From Android N the user's ordered locale list is used and only its first entry counts;
        // earlier versions have a single default locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale =  LocaleList.getDefault().get(0);
        } else {
            locale = Locale.getDefault();
        }
        String language = locale.getLanguage();
        // Any language code containing zh becomes zh, with -TW added for Taiwan and Hong Kong
        // regions: zh_HK gives zh-TW, zh_CN gives zh.
        if (language.contains("zh")) {
            language = "zh";
            if (locale.toString().contains("zh_TW") || locale.toString().contains("zh_HK")) {
                language += "-" + "TW";
            }
        } else if (Locale.ENGLISH.getLanguage().equals(language) || Locale.UK.getLanguage().equals(language)
                || Locale.US.getLanguage().equals(language)) {
            language = "en";
        } else if (Locale.FRANCE.getLanguage().equals(language) || Locale.FRENCH.getLanguage().equals(language)) {
            language = "fr";
        } else if (Locale.ITALIAN.getLanguage().equals(language) || Locale.ITALY.getLanguage().equals(language)) {
            language = "it";
        } else if (Locale.GERMAN.getLanguage().equals(language) || Locale.GERMANY.getLanguage().equals(language)
                || Locale.GERMAN.getLanguage().equals(language)) {
            language = "de";
        } else if (Locale.KOREAN.getLanguage().equals(language) || Locale.KOREA.getLanguage().equals(language)) {
            language = "ko";
        } else if (Locale.JAPAN.getLanguage().equals(language) || Locale.JAPANESE.getLanguage().equals(language)) {
            language = "ja";
        } else if("ru".equalsIgnoreCase(language)){
            language = "ru";
        }else if ("es".equalsIgnoreCase(language)) {
            language = "es";
        } else if("pt".equalsIgnoreCase(language)){   //葡萄牙
            language = "pt";
        } else if("ms".equalsIgnoreCase(language)){   //马来
            language = "ms";
        }else if ("in".equalsIgnoreCase(language)) {   //印尼
            language = "in";
        } else {
            // Any language not listed above, such as nl, is sent as other.
            language = "other";
        }
        return language;
    }

    private static String urlEncode(String value) {
        try {
            // A missing value is sent as an empty parameter rather than the text null.
            if (null == value)
                return "";
            // URLEncoder turns spaces into + and escapes reserved characters, e.g. a b&c becomes
            // a+b%26c.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }

        // Reached only when the encoding is rejected; the value is then sent unencoded.
        return value;
    }

    /**
     * <p>功    能：生成加密后的反馈页面地址，无参数时返回 null</p>
     * <p>适用范围：通用</p>
     * <p>适用平台：Android</p>
     */
    private static String getURL(Context context, String key) {
        Map<String, String> mapPrams = getURLParamesBan(context);
        String url = null;
        StringBuilder urlStr = null;
        if ((mapPrams != null && !mapPrams.isEmpty())) {
            // Path only; the feedback host is prefixed after the query is complete.
            urlStr = new StringBuilder("/FeedbackServer/feedback/new.do");
            urlStr.append("?");
            // HashMap iteration order is unspecified, so parameter order can differ between runs;
            // & goes between entries but not after the last one.
            Iterator<Map.Entry<String, String>> integerStringEntry = mapPrams.entrySet().iterator();
            while (integerStringEntry.hasNext()) {
                Map.Entry<String, String> entry = integerStringEntry.next();
                urlStr.append(entry.getKey());
                urlStr.append('=');
                urlStr.append(urlEncode(entry.getValue()));
                if (integerStringEntry.hasNext()) {
                    urlStr.append('&');
                }
            }

            // version=1.0 is added only when GAME_GROUP is neither empty nor O; it follows the
            // loop, so it needs its own leading &.
            final String gameGroup = CommonUtil.getAndroidValue("GAME_GROUP");
            if(!gameGroup.equals("") && !gameGroup.equals("O")){
                urlStr.append('&');
                urlStr.append("version");
                urlStr.append('=');
                urlStr.append(urlEncode("1.0"));
            }
            url = urlStr.toString();
        }


        // The host is joined to the path before encryption, so the whole address is encrypted with
        // the caller's key.
        String bizHost = DBTNetHost.getInstance().getBizHost("feedback");
        if (url != null) {
            url = EncryptTool.getEncryptUrlPathFromOrigin(bizHost + url, key);
        }
        UserAppHelper.LogD(TAG, "URL：" + url);
        UserAppHelper.LogD(TAG, "key：" + key);

        return url;
    }

    /**
     * <p>功   能： 获取反馈必要参数集</p> <p>参   数：appid：string<br>
     * deviceid：string <br>
     * pkgid：string <br>
     * appver：string <br>
     * devver：string <br>
     * devicemodel：string <br>
     * os：string <br>
     * osver：string <br>
     * </p>
     * <p>适用平台：Android</p>
     */
    private static Map<String, String> getURLParamesBan(Context context) {
        // A new map is built on every call, so each value is read fresh from the device and app.
        Map<String, String> _mapParames = new HashMap<String, String>();

        _mapParames.put(DeviceID, UserAppHelper.getDeviceId(false));

        // SDK builds mark the request with proxy=1 and take appid from UnionIdUtils instead of the
        // app key.
        if (AppType.SDK.equals(UserAppHelper.getAppType())) {
            _mapParames.put(proxy, "1");
            _mapParames.put(UmengID, UnionIdUtils.getDbtId(context));
        } else {
            _mapParames.put(UmengID, UserAppHelper.getUmengAppKey());
        }
        _mapParames.put(PackageName, UserAppHelper.getAppPkgName(context));
        _mapParames.put(AppVersion, UserAppHelper.getVersionName(context));
        _mapParames.put(DevVersion, "1.1");
        // Locale.ENGLISH keeps the formatting independent of the user's locale; the fields are
        // joined by commas in manufacturer, product, brand, model order.
        String model = String.format(Locale.ENGLISH, "%s,%s,%s,%s",Build.MANUFACTURER,Build.PRODUCT,Build.BRAND,Build.MODEL);
        _mapParames.put(DeviceMode, model);
        _mapParames.put(DeviceOS,  "1");  // Android 为1
        _mapParames.put(DeviceOSVersion, UserAppHelper.getOsVersion());
        _mapParames.put(Channel, UserAppHelper.getAppChannelStatic());
        _mapParames.put(Language, getLanguage());
        // Sent as 1 for a rooted system and 0 otherwise.
        _mapParames.put(IsRot, UserAppHelper.isRootSystem() ? "1" : "0");

        String netGroup = DBTNetHost.getInstance().getNetGroup();
        // styletype appears only when a net group is set; otherwise the key is left out entirely.
        if (!TextUtils.isEmpty(netGroup)) {
            DBTLogger.LogD(TAG,"getNetGroup..>"+netGroup);
            _mapParames.put(FeedbackAPI.styleType, netGroup);
        }
        return _mapParames;
    }

    public static void showFeedback(final Context context) {
        // The cast throws ClassCastException unless the context is an Activity.
        Activity act = (Activity) context;

        // One random key per call; it encrypts the URL and is also passed below as csrf-token, so
        // both carry the same value.
        final String key = EncryptTool.getRandomKey();
        Intent intent = new Intent(act, FeedBackAct.class);
        // May be null when getURL received no parameters.
        intent.putExtra("onlineUrl", getURL(context, key));

        // No offline page is supplied, only an empty string.
        intent.putExtra("offlineUrl", "");
        intent.putExtra("title", context.getResources().getString(R.string.feedbacktitle));
        intent.putExtra("csrf-token", key);
        act.startActivity(intent);
    }



}
