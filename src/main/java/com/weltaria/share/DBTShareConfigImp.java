/*
 * Fetches share texts and links for the game and for friend rooms from a remote share service, and
 * caches them in the "COMMON_SHARE_SPCONFIG" preferences. The getters only read that cache and
 * fall back to the caller's default for any missing key. initConfig builds a query from the app
 * key, both channels, the mapped language and the share version, and queues it on the Volley
 * queue. A response with code "0" rewrites all four keys at once. Until some successful response
 * has been stored, which may be from an earlier run since preferences persist, every getter
 * returns its default. One lazily created instance is shared.
 */
package com.weltaria.share;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.weltaria.common.UserApp;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.net.DBTNetHost;
import com.weltaria.common.utils.DBTLogger;
import com.weltaria.common.utils.LocaleUtils;
import com.weltaria.share.shareinterface.DBTShareConfigInterface;
import com.weltaria.share.shareinterface.DBTShareConstant;

import java.util.HashMap;

public class DBTShareConfigImp implements DBTShareConfigInterface {
    /**
     * volatile is needed for the double-checked locking below, so a thread that sees a non-null
     * instance also sees it fully constructed.
     */
    private static volatile DBTShareConfigImp instance;
    public static final String TAG = "COM-COMShareConfigImp";

    private DBTShareConfigImp() {
    }

    public static DBTShareConfigImp getInstance() {
        if (instance == null) {
            synchronized (DBTShareConfigImp.class) {
                // Re-checked under the lock so that two threads passing the first check together
                // still create only one instance.
                if (instance == null) {
                    instance = new DBTShareConfigImp();
                }
            }
        }
        return instance;

    }

    @TargetApi(Build.VERSION_CODES.N)
    private static String getLanguage() {
        DBTLogger.LogD("COM-COMShareConfigImp", "getLanguage");
        String language = LocaleUtils.getInstance().getLocaleOnlyLanguage(UserApp.curApp());
        int languageCode = LocaleUtils.getInstance().getLanguageCode(UserApp.curApp());
        DBTLogger.LogD("COM-COMShareConfigImp", "language:" + language + ",languageCode:" + languageCode);
        // Codes 2 and 22 from LocaleUtils replace the bare language with the fixed tags "zh-TW"
        // and "id"; any other code keeps the language string unchanged.
        if (2 == languageCode) {
            language = "zh-TW";
        } else if (22 == languageCode) {
            language = "id";
        }
        DBTLogger.LogD("COM-COMShareConfigImp", "getLanguage---result:" + language);
        return language;
    }

    @Override
    public String getFriendRoomShareContent(String defalLangu) {
        // Each getter reads the same preferences file that the response handler in initConfig
        // writes.
        return UserApp.curApp().getSharedPreferences("COMMON_SHARE_SPCONFIG",
                Context.MODE_PRIVATE).getString("friendRoomDesc", defalLangu);
    }

    @Override
    public String getFriendRoomShareUrl(String defaultUrl) {
        return UserApp.curApp().getSharedPreferences("COMMON_SHARE_SPCONFIG",
                Context.MODE_PRIVATE).getString("friendRoomUrl", defaultUrl);
    }

    @Override
    public String getShareContent(String defalLangu) {
        return UserApp.curApp().getSharedPreferences("COMMON_SHARE_SPCONFIG",
                Context.MODE_PRIVATE).getString("gameDesc", defalLangu);
    }

    @Override
    public String getShareUrl(String defaultUrl) {
        return UserApp.curApp().getSharedPreferences("COMMON_SHARE_SPCONFIG",
                Context.MODE_PRIVATE).getString("shareUrl", defaultUrl);
    }

    @Override
    public void initConfig() {
        DBTLogger.LogD("COM-COMShareConfigImp", "dai-responseMessage initConfig");
        String appKey = UserApp.curApp().getUmengAppKey();
        String CHANNEL = UserApp.curApp().getAppChannel();
        String oricha = UserApp.curApp().getUmengChannel();
        String localeLang = getLanguage();
        // Gives, for example, host +
        // "/ShareServ/getShare.do?dbtId=K&chnl=C&oriChnl=O&lang=zh-TW&shareVer=1.0"; the values
        // are concatenated as they are.
        String urlString = DBTNetHost.getInstance().getBizHost("share-v2") + "/ShareServ/getShare.do?dbtId=" + appKey
                + "&chnl=" + CHANNEL + "&oriChnl=" + oricha +
                "&lang=" + localeLang
                + "&shareVer="
                + DBTShareConstant.DOBEST_SHARE_SHAREVERSION;
        // Volley delivers this callback on the main thread by default, after the request
        // completes.
        StringRequest request = new StringRequest(urlString, new Response.Listener<String>() {
            @Override
            public void onResponse(String responseMessage) {
                DBTLogger.LogD("COM-COMShareConfigImp", "dai-responseContent" + responseMessage);
                // Gson returns null for an empty or "null" body, so the null check below guards
                // that case; a body that is not a JSON object of strings is ignored as well.
                HashMap<String, String> responseContent;
                try {
                    responseContent = new Gson().fromJson(responseMessage, new TypeToken<HashMap<String, String>>() {
                    }.getType());
                } catch (JsonParseException e) {
                    DBTLogger.LogD("COM-COMShareConfigImp", "dai-responseContent parse failed");
                    return;
                }
                if (responseContent == null) {
                    return;
                }
                // A missing "code" yields null, which is not equal to "0", so that response is
                // dropped and the old cache is kept.
                if (!"0".equals(responseContent.get("code")))
                    return;
                String shareUrl = responseContent.get("shareUrl");
                String gameDesc = responseContent.get("gameDesc");
                String friendRoomUrl = responseContent.get("friendRoomUrl");
                String friendRoomDesc = responseContent.get("friendRoomDesc");
                SharedPreferences share = UserApp.curApp().getSharedPreferences("COMMON_SHARE_SPCONFIG",
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = share.edit();
                // A field absent from the response is written as null, which SharedPreferences
                // treats as removing the key, so its getter falls back to the default.
                editor.putString("shareUrl", shareUrl);
                editor.putString("gameDesc", gameDesc);
                editor.putString("friendRoomUrl", friendRoomUrl);
                editor.putString("friendRoomDesc", friendRoomDesc);
                // apply commits to memory at once and writes to disk in the background, so later
                // getters see the new values immediately.
                editor.apply();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            protected boolean useFrameworkEncryption() {
                return true;
            }
        };
        VolleySingleton.getInstance(UserAppHelper.curApp()).getRequestQueue().add(request);

    }
}
