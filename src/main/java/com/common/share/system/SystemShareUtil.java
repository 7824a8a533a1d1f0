/*
 * Fetches share settings from a remote service, stores them in a tagged key-value store, and reads
 * them back with caller-supplied defaults. getShareConfig builds a request carrying the app key,
 * channels, language and share version. On a reply with code "0", it writes four values under the
 * same keys that the four getters read. The request is asynchronous, so reads made before it
 * completes see whatever was stored earlier, or the defaults.
 */
package com.common.share.system;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.StringRequest;
import com.common.common.HostConstants;
import com.common.common.UserApp;
import com.common.common.UserAppHelper;
import com.common.common.utils.LocaleUtils;
import com.common.common.utils.Logger;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.common.utils.UnionIdUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class SystemShareUtil {

    public static final String TAG = "COM-SystemShareUtil";
    /**
     * Sent as the shareVer query parameter in getShareConfig.
     */
    public static String DOBEST_SHARE_SHAREVERSION = "1.0";//分享接口文档相关

    private static final String SHARE_HONST = "https://share.example:8515";

    public static final String SHARE_KV_FILE_TAG = "COMMON_SHARE_SPCONFIG";


    /**
     * 获取shareContent
     */
    public static String getShareContent(String defaultDesc) {

        // The key "gameDesc" is the one written by getShareConfig; a key renamed in only one place
        // makes the getter always fall back to its default.
        return SharedPreferencesUtil.getInstance().getStringWithTag(SHARE_KV_FILE_TAG,"gameDesc",defaultDesc);
    }

    /**
     * 获取分享url
     */
    public static String getShareUrl(String defaultShare) {

        return SharedPreferencesUtil.getInstance().getStringWithTag(SHARE_KV_FILE_TAG,"shareUrl",defaultShare);
    }

    /**
     * 获取分享content
     */
    public static String getFriendRoomShareContent(String defaultShare) {

        return SharedPreferencesUtil.getInstance().getStringWithTag(SHARE_KV_FILE_TAG,"friendRoomDesc",defaultShare);
    }

    /**
     * 获取分享url
     */
    public static String getFriendRoomShareUrl(String defaultFriendRoomShare) {

        return SharedPreferencesUtil.getInstance().getStringWithTag(SHARE_KV_FILE_TAG,"friendRoomUrl",defaultFriendRoomShare);
    }


    /**
     * 获取当前配置语言
     */
    public static String getLanguage() {
        Logger.LogD(TAG, "getLanguage");
        String language = "";
        // Starts from the locale's language code; the checks below override it for two numeric
        // codes.
        language = LocaleUtils.getInstance().getLocaleOnlyLanguage(UserApp.curApp());

        int languageCode = LocaleUtils.getInstance().getLanguageCode(UserApp.curApp());
        Logger.LogD(TAG, "language:" + language + ",languageCode:" + languageCode);
        // 22: 印尼语, 2: 繁体中文
        if (22 == languageCode) {
            language = "id";
        }else if(2 == languageCode){
            language ="zh-TW";
        }

        Logger.LogD(TAG, "getLanguage---result:" + language);
        return language;
    }


    /**
     * Sends the config request and, on success, overwrites all four stored values together.
     */
    public static void getShareConfig() {

        Logger.LogD(TAG, "dai-responseMessage initConfig");

        // The query carries the app key, the current and original channels, the language from
        // getLanguage, and the share version.
        String url =  SHARE_HONST + "/ShareServ/getShare.do?dbtId="
                + UnionIdUtils.getInstance().getUmengAppKey() + "&chnl="
                + UserApp.curApp().getAppChannel() + "&oriChnl=" + UserApp.curApp().getUmengChannel()
                + "&lang=" + SystemShareUtil.getLanguage() + "&shareVer="
                + DOBEST_SHARE_SHAREVERSION;
        StringRequest request = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String responseMessage) {
                Logger.LogD(TAG, "dai-responseContent" + responseMessage);

                Gson gson = new Gson();
                Type type = new TypeToken<HashMap<String, String>>() {
                }.getType();
                // The response has to be a flat JSON object of strings; other shapes are
                // ignored and the stored values stay as they are.
                Map<String, String> responseData;
                try {
                    responseData = gson.fromJson(responseMessage,type);
                } catch (JsonParseException e) {
                    Logger.LogD(TAG, "share config parse error:" + e.getMessage());
                    return;
                }

                if (responseData != null) {
                    String code = responseData.get("code");
                    // Values are stored only when code is "0"; a key missing from the reply yields
                    // null, which is passed to setStringWithTag as is.
                    if ("0".equals(code)) {

                        String shareUrl = (String) responseData.get("shareUrl");
                        String gameDesc = (String) responseData.get("gameDesc");
                        String friendRoomUrl = (String) responseData.get("friendRoomUrl");
                        String friendRoomDesc = (String) responseData.get("friendRoomDesc");

                        SharedPreferencesUtil.getInstance().setStringWithTag(SHARE_KV_FILE_TAG,"shareUrl",shareUrl);
                        SharedPreferencesUtil.getInstance().setStringWithTag(SHARE_KV_FILE_TAG,"gameDesc",gameDesc);
                        SharedPreferencesUtil.getInstance().setStringWithTag(SHARE_KV_FILE_TAG,"friendRoomUrl",friendRoomUrl);
                        SharedPreferencesUtil.getInstance().setStringWithTag(SHARE_KV_FILE_TAG,"friendRoomDesc",friendRoomDesc);

                    }
                }
            }
        }, new Response.ErrorListener() {
            // Network errors are ignored, leaving the stored values unchanged.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            public String getBizName() {
                return HostConstants.SHARE.getBizName();
            }

            @Override
            public boolean isUseApiSix() {
                return true;
            }

            @Override
            protected boolean useFrameworkEncryption() {
                return true;
            }
        };
        // Queues the request on the shared Volley queue, which calls the response listener later.
        VolleySingleton.getInstance(UserAppHelper.curApp()).getRequestQueue().add(request);

    }



}
