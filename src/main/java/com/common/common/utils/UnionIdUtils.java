/*
 * Stores and reads per-install channel and attribution values through SharedPreferencesUtil, each
 * under one of the fixed preference keys declared below. The Context-taking getters and setters
 * catch any exception, log it under TAG and fall back to an empty string, 0 or false, so a storage
 * failure never reaches the caller. Two values do not come from preferences: the company name is
 * read from a decrypted JSON asset, and UMENG_APPKEY is read from manifest meta-data. Both are
 * cached in static fields after the first read, so later calls do not touch the asset or the
 * PackageManager again.
 */
package com.common.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.common.common.UserAppHelper;
import com.common.common.statistic.BuglyHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 渠道信息工具类
 */
public class UnionIdUtils {
    public static final String TAG = "COM-" + UnionIdUtils.class.getSimpleName();

    /**
     * Lazily created holder used only to reach getUmengAppKey, the one instance method; every
     * other member is static.
     */
    private static UnionIdUtils instance = null;
    /**
     * Cache for the manifest key; an empty value means not yet resolved, so getUmengAppKey keeps
     * retrying the lookup until it gets a non-empty result.
     */
    private static String umeng_appkey = "";
    private static final String DBTID = "DBT_ID";
    private static final String BUGLYKEY = "DBT_BUGLYKEY";
    private static final String UMENGKEY = "DBT_UMENGKEY";

    //toutiao
    private static final String TOUTIAOID = "DBT_TOUTIAOID";
    private static final String TOUTIAONAME = "DBT_TOUTIAONAME";
    private static final String TOUTIAOREGISTER = "DBT_TOUTIAOREGISTER";
    //appsflyer
    private static final String APPSFLY_ID = "APPSFLY_ID";
    private static final String AF_CAMPAIGN = "AF_CAMPAIGN";
    private static final String AF_AD = "AF_AD";
    private static final String AF_AD_ID = "AF_AD_ID";
    private static final String AF_ADSET = "AF_ADSET";
    private static final String AF_SITE_ID = "AF_SITE_ID";
    private static final String AF_ADSET_ID = "AF_ADSET_ID";
    private static final String AF_MEDIA_SOURCE = "AF_MEDIA_SOURCE";
    private static final String DEVICEID = "DBT_DEVICEID";
    //投放来源缓存（归因服务返回，下次启动请求在线参数时带上）
    private static final String CACHE_ADS_APPS_SRC = "DBT_CACHE_ADS_APPS_SRC";
    private static final String CACHE_ADS_APPS_CAMP = "DBT_CACHE_ADS_APPS_CAMP";

    private UnionIdUtils() {
    }

    /**
     * The first call creates the instance and every later call returns that same object.
     */
    public static UnionIdUtils getInstance() {
        if (instance == null) {
            instance = new UnionIdUtils();
        }

        return instance;
    }

    /**
     * Returns "" both when nothing is stored and when the read throws, so callers cannot tell
     * those two cases apart.
     */
    public static String getDbtId(Context ctx) {
        String dbtId = "";
        try {
            dbtId = SharedPreferencesUtil.getInstance().getString(ctx, DBTID, "");
        } catch (Exception e) {
                Logger.LogE(TAG, e.getMessage());
        }
        return dbtId;
    }

    public static void setDbtId(Context ctx, String value) {
        try {
            SharedPreferencesUtil.getInstance().setString(ctx, DBTID, value);
        } catch (Exception e) {
                Logger.LogE(TAG, e.getMessage());
        }
    }

    public static String getBuglyKey(Context ctx) {
        String buglyKey = "";
        try {
            buglyKey = SharedPreferencesUtil.getInstance().getString(ctx, BUGLYKEY, "");
        } catch (Exception e) {
                Logger.LogE(TAG, e.getMessage());
        }
        return buglyKey;
    }

    public static void setBuglyKey(Context ctx, String value) {
        try {
            SharedPreferencesUtil.getInstance().setString(ctx, BUGLYKEY, value);
        } catch (Exception e) {
                Logger.LogE(TAG, e.getMessage());
        }
    }

    /**
     * The id is stored as an int, so 0 means either it was never set or the read failed.
     */
    public static int getToutiaoId(Context ctx) {
        int toutiaoId = 0;
        try {
            toutiaoId = SharedPreferencesUtil.getInstance().getInt(ctx, TOUTIAOID, 0);
        } catch (Exception e) {
                Logger.LogE(TAG, e.getMessage());
        }
        return toutiaoId;
    }

    /**
     * Takes a String and parses it, so "12" stores 12. A null or non-numeric value such as "abc"
     * makes Integer.valueOf throw NumberFormatException, which is logged here, nothing is written
     * and the previous value stays.
     */
    public static void setToutiaoId(Context ctx, String value) {
        try {
            SharedPreferencesUtil.getInstance().setInt(ctx, TOUTIAOID, Integer.valueOf(value));
        } catch (Exception e) {
                Logger.LogE(TAG, e.getMessage());
        }
    }

    public static String getToutiaoName(Context ctx) {
        String toutiaoName = "";
        try {
            toutiaoName = SharedPreferencesUtil.getInstance().getString(ctx, TOUTIAONAME, "");
        } catch (Exception e) {
                Logger.LogE(TAG, e.getMessage());
        }
        return toutiaoName;
    }

    public static void setToutiaoName(Context ctx, String value) {
        try {
            SharedPreferencesUtil.getInstance().setString(ctx, TOUTIAONAME, value);
        } catch (Exception e) {
                Logger.LogE(TAG, e.getMessage());
        }
    }

    /**
     * Defaults to false when the flag was never written or the read fails.
     */
    public static boolean getToutiaoRegister(Context ctx) {
        boolean toutiaoRegister = false;
        try {
            toutiaoRegister = SharedPreferencesUtil.getInstance().getBoolean(ctx, TOUTIAOREGISTER, false);
        } catch (Exception e) {
                Logger.LogE(TAG, e.getMessage());
        }
        return toutiaoRegister;
    }

    public static void setToutiaoRegister(Context ctx, boolean value) {
        try {
            SharedPreferencesUtil.getInstance().setBoolean(ctx, TOUTIAOREGISTER, value);
        } catch (Exception e) {
                Logger.LogE(TAG, e.getMessage());
        }
    }

    /**
     * Reads the UMENGKEY preference written by setUmengKey, which is separate from the manifest
     * value returned by getUmengAppKey.
     */
    public static String getDBTUmengKey(Context ctx) {
        String umengKey = "";
        try {
            umengKey = SharedPreferencesUtil.getInstance().getString(ctx, UMENGKEY, "");
        } catch (Exception e) {
                Logger.LogE(TAG, e.getMessage());
        }
        return umengKey;
    }

    public static void setUmengKey(Context ctx, String value) {
        try {
            SharedPreferencesUtil.getInstance().setString(ctx, UMENGKEY, value);
        } catch (Exception e) {
                Logger.LogE(TAG,e.getMessage());
        }
    }

    /**
     * Null means not loaded yet, and "" means the load was tried and found nothing; both results
     * persist for the life of the process.
     */
    private static String companyName;

    public static String getCompanyName() {
        if (companyName == null) {
            // Set to "" before loading so that a missing asset or bad JSON is remembered, and
            // PrjBuild is not read again on every call.
            companyName = "";
            String companyFile = FilesUtil.getFromAssets(UserAppHelper.curApp(), "PrjBuild");
            if(companyFile == null){
                return companyName;
            }
            // The asset text is decrypted with EncryptUtil's general config decryption using a
            // fixed key, and the plaintext must be a JSON object with a "company" entry.
            String decrptCompanyFile = EncryptUtil.getGeneralDecryptConfig("PLACEHOLDER_KEY", companyFile);
            try {
                JSONObject jo = new JSONObject(decrptCompanyFile);
                companyName = (String) jo.get("company");
            } catch (JSONException e) {
                // Invalid JSON or a missing "company" key ends up here, and companyName stays "".
                Logger.LogD("Company配置文件未检测到");
            }
        }
        return companyName;
    }


    //Appsflyer
    public static String getAppsflyerId(Context ctx) {
        // The AF_* getters call SharedPreferencesUtil without the try/catch used above, so an
        // exception from the store reaches the caller; each one returns "" when its key is unset.
        return SharedPreferencesUtil.getInstance().getString(ctx, APPSFLY_ID, "");
    }

    public static String getAppsflyerCamp(Context ctx) {
        return SharedPreferencesUtil.getInstance().getString(ctx, AF_CAMPAIGN, "");
    }

    public static String getAppsflyerAD(Context ctx) {
        return SharedPreferencesUtil.getInstance().getString(ctx, AF_AD, "");
    }

    public static String getAppsflyerADID(Context ctx) {
        return SharedPreferencesUtil.getInstance().getString(ctx, AF_AD_ID, "");
    }

    public static String getAppsflyerSet(Context ctx) {
        return SharedPreferencesUtil.getInstance().getString(ctx, AF_ADSET, "");
    }

    public static String getAppsflyerSet_ID(Context ctx) {
        return SharedPreferencesUtil.getInstance().getString(ctx, AF_ADSET_ID, "");
    }

    public static String getAppsflyerSetid(Context ctx) {
        // Returns the value stored under AF_SITE_ID.
        return SharedPreferencesUtil.getInstance().getString(ctx, AF_SITE_ID, "");
    }

    public static String getAppsflyerMedia(Context ctx) {
        return SharedPreferencesUtil.getInstance().getString(ctx, AF_MEDIA_SOURCE, "");
    }

    /**
     * Uses the Context-free overloads of SharedPreferencesUtil; the value is written by
     * setCacheAdsAppsSrc and defaults to "".
     */
    public static String getCacheAdsAppsSrc() {
        return SharedPreferencesUtil.getInstance().getString(CACHE_ADS_APPS_SRC, "");
    }

    public static void setCacheAdsAppsSrc(String value) {
        SharedPreferencesUtil.getInstance().setString(CACHE_ADS_APPS_SRC, value);
    }

    /**
     * Paired with setCacheAdsAppsCamp through the same Context-free store, and defaults to "".
     */
    public static String getCacheAdsAppsCamp() {
        return SharedPreferencesUtil.getInstance().getString(CACHE_ADS_APPS_CAMP, "");
    }

    public static void setCacheAdsAppsCamp(String value) {
        SharedPreferencesUtil.getInstance().setString(CACHE_ADS_APPS_CAMP, value);
    }

    /**
     * Looks up the UMENG_APPKEY meta-data of the current app's own package, and only does so while
     * the static cache is still empty.
     */
    public String getUmengAppKey() {
        if (TextUtils.isEmpty(umeng_appkey)) {
            try {
                //umeng
                ApplicationInfo appInfo = UserAppHelper.curApp().getPackageManager()
                        .getApplicationInfo(UserAppHelper.curApp().getPackageName(), PackageManager.GET_META_DATA);
                // ApplicationInfo.metaData is null when the manifest declares no meta-data; the
                // resulting NullPointerException is caught by the Throwable handler below.
                umeng_appkey = TypeUtil.ObjectToString(appInfo.metaData.get("UMENG_APPKEY"));
            } catch (Throwable e) {
                // A failure is reported through BuglyHelper and umeng_appkey stays empty, so the
                // next call tries the lookup again.
                BuglyHelper.postCatchedException(e);
            }
        }
        return umeng_appkey;
    }

}
