/*
 * Gathers device identifiers, hardware facts and locale or country codes for the rest of the app,
 * mostly through static methods that read Android system APIs, system files or shell commands.
 * Most identifier getters first ask PrivacyHelper whether collection is allowed and return an
 * empty string (null for the OAID) when it is not. Several results are cached in static fields for
 * the life of the process, and the device id is also kept in UserAppHelper.g_dbt_devceid and
 * shared preferences. The online country code is the only asynchronous path: it answers through a
 * callback, either at once from preferences or later from a Volley request.
 */
package com.common.common.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Debug;
import android.os.LocaleList;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.StringRequest;
import com.common.common.BaseActivityHelper;
import com.common.common.Channel;
import com.common.common.UserAppHelper;
import com.common.common.helper.MiitHelper;
import com.common.common.policy.PrivacyHelper;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"TryFinallyCanBeTryWithResources", "CatchMayIgnoreException", "NestedTryStatement", "ResultOfMethodCallIgnored", "JavaReflectionInvocation", "AccessStaticViaInstance", "BooleanMethodIsAlwaysInverted", "UnnecessaryInterfaceModifier"})
public class DevicesUtils {

    public static final String TAG = "COM-DevicesUtils";

    // Zero means total memory has not been read yet; getTotalMemory fills it once.
    private static long sTotalMemory = 0L;
    // Starts at INVALID (0), so a zero value tells getCPUCoreNum to compute the count; the
    // computed value is never below 1.
    private static int sCpuNum = 0;
    // Null means not fetched yet; once set, even to an empty string, the value is reused for the
    // rest of the process.
    private static String mCachedAndroidId = null;
    private static String mCachedLocalMac = null;
    private static String mCachedMac = null;
    private static String mCachedIMSI = null;
    private static String mCachedIMEI = null;
    private static String mCachedICCID = null;
    // When collection is allowed, the first call fills the cache; if the occasion limitation is on
    // at that moment, an empty string is cached and later calls keep returning it even after the
    // limitation is lifted.
    public static String getAndroidId(){
        if (PrivacyHelper.isAllowCollectUserInfoNorLogError()){
            if(mCachedAndroidId == null)
            {
                final String requiredLevel = "";
                if (!PrivacyHelper.getOccasionLimitation()){
                    String temp = "";
                    try{
                        temp = Settings.Secure.getString(
                                UserAppHelper.curApp().getContentResolver(),
                                Settings.Secure.ANDROID_ID);
                    } catch (Exception e){
                    }
                    // Settings.Secure.getString can return null; storing an empty string keeps the
                    // cache non-null so the lookup is not repeated.
                    mCachedAndroidId = temp != null ? temp : requiredLevel;
                }else{
                    mCachedAndroidId = requiredLevel;
                }
            }
            return mCachedAndroidId;
        }else{
            return "";
        }
    }

    // Not cached, so Build.SERIAL is read on every allowed call; null or any casing of "unknown"
    // becomes an empty string.
    public static String getCpuId()
    {
            if (PrivacyHelper.isAllowCollectUserInfoNorLogError()){
                String temp = "";
                try{
                    temp = android.os.Build.SERIAL;
                }
                catch(Exception e){
                }
                if(temp == null || temp.equalsIgnoreCase("unknown"))
                {
                    temp = "";
                }
                return temp;
            }else{
                return "";
            }
    }


    public static String getAppLanguage(Context context)
    {
        // Only LocaleUtils codes 2 and 1 produce a value ("zh_TW" and "zh_CN"); every other code
        // gives an empty string.
        int currentLanguageCode = LocaleUtils.getInstance().getLanguageCode(context);
        String appLanguage;
        if (currentLanguageCode == 2){
            appLanguage = "zh_TW";
        }else if(currentLanguageCode == 1){
            appLanguage = "zh_CN";
        }else{
            appLanguage = "";
        }
        return appLanguage;
    }

    // Shared preferences key under which the derived device id is persisted.
    private static final String DEVICEID = "DBT_DEVICEID";

    private static String deviceUA = "";
    public static String getDeviceUA(){
        return deviceUA;
    }

    // Only resets deviceUA to an empty string, which getDeviceUA then returns.
    public static void loadDeviceUAInMainThread(Context context){
        deviceUA = "";
    }

    public static String getDeviceId(){
        return getDeviceId(false);
    }

    // Lookup order is the in-memory value, then shared preferences, then a fresh derivation; the
    // first non-empty value wins and the later steps are skipped. With b true, an empty Android id
    // or a failed derivation shows a toast and leaves the id empty, so the next call derives it
    // again.
    public static String getDeviceId(boolean b)
    {
        if (!PrivacyHelper.isAllowCollectUserInfoNorLogError()){
            return "";
        }
        String cachedDeviceId = UserAppHelper.g_dbt_devceid;
        if (!TextUtils.isEmpty(cachedDeviceId)){
            return cachedDeviceId;
        }

        String saveDeviceId = SharedPreferencesUtil.getInstance().getString(UserAppHelper.curApp(), DEVICEID, "");
        if (!TextUtils.isEmpty(saveDeviceId)){
            UserAppHelper.g_dbt_devceid = saveDeviceId;
            return saveDeviceId;
        }

        String deviceId = "";
        String androidId = DevicesUtils.getAndroidId();

        try {
            //判断androidId是否为空
            if ((null == androidId || androidId.length() == 0) && b) {
                // Thrown only to reach the catch below with deviceId still empty, which sends the
                // strict path to the toast branch.
                throw new AppRuntimeException("错误：不支持的设备");
            } else if (null != androidId && androidId.length() > 0 && !"9774d56d682e549c".equals(androidId)) {
                //排除已知的无效 androidId 后用 androidId 生成
                deviceId = UUID.nameUUIDFromBytes(androidId.getBytes("UTF-8")).toString();
            } else if (ContextCompat.checkSelfPermission(UserAppHelper.curApp(),
                    Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    // A random UUID here stays stable only because it is persisted below; clearing
                    // preferences produces a new one.
                    deviceId = UUID.randomUUID().toString();
            } else {
                // Any exception raised by this telephony call is caught below, leaving deviceId
                // empty for the fallback step.
                String imei = ((TelephonyManager) UserAppHelper.curApp().getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                if (imei != null && imei.length() > 0 && "0".equals(imei) && imei.startsWith("000")) {
                    deviceId = UUID.nameUUIDFromBytes(imei.getBytes("UTF-8")).toString();
                } else {
                    deviceId = UUID.randomUUID().toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // With b false, an empty result is replaced by a random UUID, so the non-strict call never
        // returns an empty id while collection is allowed.
        if (TextUtils.isEmpty(deviceId)) {
            if (b){
                UserAppHelper.showToast(UserAppHelper.curApp(), "错误：不支持的设备");
            }else{
                deviceId = UUID.randomUUID().toString();
            }
        }
        // Saved to both memory and preferences even when empty on the strict path; an empty saved
        // value fails the isEmpty checks above, so it is not reused.
        UserAppHelper.g_dbt_devceid = deviceId;
        SharedPreferencesUtil.getInstance().setString(UserAppHelper.curApp(), DEVICEID, deviceId);
        return deviceId;
    }

    // Returns a comma-separated ABI list, or an empty string when collection is not allowed or
    // nothing is reported.
    public static String getCpuAbi() {
        if (!PrivacyHelper.isAllowCollectUserInfoNorLogError()){
            return "";
        }
        String abi = "";
        try {
            String abi2 = null;
            // Before Lollipop only the two legacy fields exist; for example "armeabi-v7a" plus
            // "armeabi" gives "armeabi-v7a,armeabi".
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                abi = Build.CPU_ABI;
                abi2 = Build.CPU_ABI2;
                if (!TextUtils.isEmpty(abi2)) {
                    abi += "," + abi2;
                }
            } else {
                // From Lollipop on, 64-bit ABIs are preferred; the 32-bit list is used only when
                // the 64-bit list is null or empty, so a 64-bit device reports, for example,
                // "arm64-v8a" alone.
                if (Build.SUPPORTED_64_BIT_ABIS != null && Build.SUPPORTED_64_BIT_ABIS.length > 0) {
                    String str = "";
                    for (int i = 0; i < Build.SUPPORTED_64_BIT_ABIS.length; i++) {
                        if (i == 0) {
                            str = Build.SUPPORTED_64_BIT_ABIS[i];
                        } else {
                            str += "," + Build.SUPPORTED_64_BIT_ABIS[i];
                        }
                    }
                    abi = str;
                } else if (Build.SUPPORTED_32_BIT_ABIS != null) {
                    String str = "";
                    for (int i = 0; i < Build.SUPPORTED_32_BIT_ABIS.length; i++) {
                        if (i == 0) {
                            str = Build.SUPPORTED_32_BIT_ABIS[i];
                        } else {
                            str += "," + Build.SUPPORTED_32_BIT_ABIS[i];
                        }
                    }
                    abi = str;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return abi;
    }

    // Tries the "possible" file, then "present", then counts cpuN entries in the cpu directory,
    // stopping at the first source that gives a non-zero count. Any failure falls back to 1, and
    // the result is cached in sCpuNum.
    public static int getCPUCoreNum() {
        int v = sCpuNum;
        if (v != INVALID) {
            return v;
        }
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            return 1;
        }
        int c;
        try {
            String fileUrl = CPU_FILE_PATH_1;
            c = getCoresFromFile(fileUrl);
            // The path assignment inside the condition is always non-null, so the check only
            // reassigns fileUrl before the next attempt.
            if ((c == INVALID) && ((fileUrl = CPU_FILE_PATH_2) != null)) {
                c = getCoresFromFile(fileUrl);
            }
            if ((c == INVALID) && ((fileUrl = CPU_FILE_PATH_0) != null)) {
                c = getCoresFromCPUFiles(fileUrl);
            }
        } catch (Exception e) {
            c = INVALID;
        }
        if (c == INVALID) {
            c = 1;
        }
        sCpuNum = c;
        Logger.LogD(TAG, "设备 cpu num " + c);
        return c;
    }

    // Zero doubles as the "not computed" marker for sCpuNum and the failure value of both helpers.
    private static final int INVALID = 0;
    private static final String CPU_FILE_PATH_0 = "/sys/devices/system/cpu/";
    private static final String CPU_FILE_PATH_1 = "/sys/devices/system/cpu/possible";
    private static final String CPU_FILE_PATH_2 = "/sys/devices/system/cpu/present";


    // Returns the number of directory entries whose names match "cpu" plus a single digit; entries
    // such as cpufreq or cpuidle are skipped.
    private static int getCoresFromCPUFiles(String fileUrl) {
        File[] cpus = null;
        cpus = new File(fileUrl).listFiles(
                new FileFilter() {
                    //检查目录下文件是否是 CPU文件
                    public boolean accept(File pathname) {

                        // Pattern.matches needs the whole name to match, so only cpu0 through cpu9
                        // count, giving at most ten cores from this source.
                        if (Pattern.matches("cpu[0-9]", pathname.getName())) {
                            return true;
                        }
                        return false;
                    }
                }
        );

        // listFiles returns null when the directory is missing or unreadable, which maps to
        // INVALID.
        if (cpus == null) {
            return 0;
        } else {
            return cpus.length;
        }
    }

    // Reads only the first line and accepts it only in the exact form "0-N"; a single "0" or a
    // list like "0-3,5" returns 0 so the caller tries the next source.
    private static int getCoresFromFile(String fileUrl) {
        InputStream is = null;
        try {
            is = new FileInputStream(fileUrl);
            BufferedReader buf = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            String Line = buf.readLine();
            buf.close();
            if (Line == null || !Line.matches("0-[\\d]+$")) {
                return 0;
            } else {
                // Dropping the leading "0-" leaves the highest index; "0-7" gives 7 + 1 = 8 cores.
                return Integer.parseInt(Line.substring(2)) + 1;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return 0;
    }

    // Returns the first output line of getprop, which is null if the command prints nothing;
    // "unKnow" is returned only when starting or reading the process throws an IOException.
    public static String getCurrentCpuAbi() {
        String abi = "unKnow";
        try {
            Process process = Runtime.getRuntime().exec("getprop ro.product.cpu.abi");
            BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(process.getInputStream()));
            abi = bufferedReader.readLine();
            Logger.LogD(TAG, "cpu abi 为 " + abi);

        } catch (IOException e) {
            Logger.LogD(TAG, "获取 cpu abi 失败，返回 unKnow");
        }
        return abi;
    }

    @Deprecated
    @SuppressWarnings("deprecation")
    public static String getCurrentLanguage(Context context) {
        // Starts from the OS language code, for example "fr", and returns it unchanged unless it
        // is Chinese or Spanish.
        String userOsLocale = DevicesUtils.getOsLanguageOnlyLanguage(context);
        String currentLanguage = userOsLocale;
        int currentLanguageCode = LocaleUtils.getInstance().getLanguageCode(context);
        // For Chinese, LocaleUtils code 2 gives "tw" and every other code gives "cn".
        if (userOsLocale.equals(Locale.CHINESE.getLanguage())){
            if (currentLanguageCode == 2){
                currentLanguage = "tw";
            }else{
                currentLanguage = "cn";
            }
        }
        else if (userOsLocale.equals("es")){
            // Spanish becomes "mx" only for LocaleUtils code 7; otherwise "es" is kept.
            if (currentLanguageCode == 7){
                currentLanguage = "mx";
            }
        }


        return currentLanguage;
    }

    public static String getICCID() {
        if (!PrivacyHelper.isAllowCollectUserInfoNorLogError()){
            return "";
        }

        // On API 29 and later an empty string is returned before the cache is checked, so nothing
        // is cached there.
        if (Build.VERSION.SDK_INT >= 29){
            return "";
        }
        // If getSimSerialNumber returns null, the cache stays null and the next call queries
        // again; an empty result is cached.
        if(mCachedICCID == null)
        {
            String temp = "";
            if (!PrivacyHelper.getOccasionLimitation()){
                try {
                    TelephonyManager telephonyManager = (TelephonyManager) UserAppHelper.curApp().getSystemService(Context.TELEPHONY_SERVICE);
                    temp = telephonyManager.getSimSerialNumber();
                    // Serials longer than 20 characters are cut to their first 20; for example, a
                    // 22-character value loses its last two.
                    if (temp != null && temp.length() > 20) {
                        temp = temp.substring(0, 20);
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
            mCachedICCID = temp;
        }
        return mCachedICCID;
    }

    public static String getIMEI() {
        if (!PrivacyHelper.isAllowCollectUserInfoNorLogError()){
            return "";
        }
        // Same caching rule as getAndroidId: a null from TelephonyManager or an exception stores
        // an empty string, which sticks for the rest of the process.
        if(mCachedIMEI == null)
        {
            String requiredLevel = "";
            if (!PrivacyHelper.getOccasionLimitation()){
                String temp = "";
                try{
                    temp = ((TelephonyManager) UserAppHelper.curApp().getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                }
                catch(Exception e){
                }
                mCachedIMEI = temp != null ? temp : requiredLevel;
            }else{
                mCachedIMEI = requiredLevel;
            }
        }
        return mCachedIMEI;
    }

    public static String getIMSI() {
        if (!PrivacyHelper.isAllowCollectUserInfoNorLogError()){
            return "";
        }
        // Caches the subscriber id the same way as getIMEI; getPhoneInfo and getPhoneInfo2 read it
        // through this method, so they inherit its gating and cache.
        if(mCachedIMSI == null)
        {
            String requiredLevel = "";
            if (!PrivacyHelper.getOccasionLimitation()){
                String temp = "";
                try{
                    temp = ((TelephonyManager) UserAppHelper.curApp().getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
                }
                catch(Exception e){
                }
                mCachedIMSI = temp != null ? temp : requiredLevel;
            }else{
                mCachedIMSI = requiredLevel;
            }
        }
        return mCachedIMSI;
    }

    @Deprecated
    public static String getLocalMacAddress() {
        if (!PrivacyHelper.isAllowCollectUserInfoNorLogError()){
            return "";
        }
        // The wlan0 address is read first through a shell cat; eth0 is tried only when that gives
        // nothing.
        if(mCachedLocalMac == null) {
            String mac = "";
            if (!PrivacyHelper.getOccasionLimitation()) {
                try {
                    Process pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
                    InputStreamReader ir = new InputStreamReader(pp.getInputStream());
                    LineNumberReader input = new LineNumberReader(ir);
                    String str = "";
                    // Stops at the first non-null line, so at most one line of output is used,
                    // trimmed of surrounding spaces.
                    for (; null != str; ) {
                        str = input.readLine();
                        if (null != str) {
                            mac = str.trim();// 去空格
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (null == mac || "".equals(mac)) {
                    try {
                        // Uppercased and cut to 17 characters, the length of six hex pairs joined
                        // by colons; a shorter or empty file makes substring throw, which is
                        // caught and leaves mac empty.
                        mac = loadFileAsString("/sys/class/net/eth0/address").toUpperCase().substring(0, 17);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // Whatever was found, including an empty string, is cached and reused on later calls.
            mCachedLocalMac = mac;
            if (mCachedLocalMac == null) {
                mCachedLocalMac = "";
            }
        }
        return mCachedLocalMac;
    }

    public static String getLocalMacAddress(Context context) {
        if (!PrivacyHelper.isAllowCollectUserInfoNorLogError()){
            return "";
        }
        if(mCachedMac == null) {
            // Set to empty before the lookup, so a skipped lookup (limitation on or no context) is
            // cached as empty and not retried.
            mCachedMac = "";
            if (!PrivacyHelper.getOccasionLimitation()) {
                // A null context falls back to the current application object.
                if(context == null) {
                    context = UserAppHelper.curApp();
                }
                if(context != null) {
                    Logger.LogD("test, doInitAppInMainProcess getLocalMacAddress end");
                    mCachedMac = MacAddress.getMac(context);
                }
            }

            if (mCachedMac == null) {
                mCachedMac = "";
            }
        }
        return mCachedMac;
    }

    // Reads the whole file in 4096-character chunks; on an IOException it returns whatever was
    // read before the failure, which can be an empty string.
    private static String loadFileAsString(String filePath)
    {
        StringBuilder fileData = new StringBuilder();
        FileReader reader = null;
        try
        {
            reader = new FileReader(filePath);
            char[] buf = new char[4096];
            int numRead = 0;
            while ((numRead = reader.read(buf)) >= 0) {
                fileData.append(buf, 0, numRead);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        finally
        {
            if (reader != null) {
                try
                {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return fileData.toString();
    }

    /**
     * 返回 Manufacturer, Product, Brand, Model
     */
    public static String getMode() {
        // Not privacy-gated; any field that itself contains a comma makes the four parts hard to
        // split apart.
        String phoneMode = Build.MANUFACTURER + "," + Build.PRODUCT + "," + Build.BRAND + "," + Build.MODEL;
        return phoneMode;
    }

    // Returns null rather than an empty string when blocked, so callers must check for null.
    public static String getOAID() {
        if (!PrivacyHelper.isAllowCollectUserInfoNorLogError()){
            return null;
        }
        if (PrivacyHelper.getOccasionLimitation()){
            return null;
        }
        return MiitHelper.getOAID();
    }

    // A non-empty cached code answers the callback at once on the calling thread; otherwise the
    // answer arrives later from the network request.
    public static void getOnlineOsCountryCode(final OnlineIsoCountryCodeCallback callback) {
        Logger.LogD(TAG, "getOnlineOsCountryCode");
        String key = "online_iso_country_code";
        // Preferences are read with the top activity as the context, while the request below uses
        // the application context.
        String countryCode = SharedPreferencesUtil.getInstance().getString(UserAppHelper.getTopAct(), key, "");
        if (countryCode.equals("")) {
            getOnlineOsCountryCodeResponse(callback);
        } else {
            callback.onIsoCountryCodeResult(countryCode);
        }
    }
    // Sends a GET through the shared Volley queue; each outcome calls the callback once, with the
    // code or an empty string, on the thread Volley delivers responses on.
    private static void getOnlineOsCountryCodeResponse(final OnlineIsoCountryCodeCallback callback) {
        Logger.LogD(TAG, "getOnlineOsCountryCodeResponse");
        String url = "https://service.example/getMyArea.do?format=json";

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Logger.LogD(TAG, "onResponse：" + response);
                        String countryCode = "";
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject jsonObject1 = jsonObject;
                            // getString throws JSONException when "isoCode" is missing, leaving
                            // countryCode empty.
                            countryCode = jsonObject1.getString("isoCode");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Only a non-empty code is lowercased and persisted, so a failed lookup is
                        // retried on the next call.
                        if (!TextUtils.isEmpty(countryCode)){
                            countryCode = countryCode.toLowerCase();
                            String key = "online_iso_country_code";
                            SharedPreferencesUtil.getInstance().setString(UserAppHelper.getTopAct(), key, countryCode);
                        }
                        callback.onIsoCountryCodeResult(countryCode);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger.LogD(TAG, "下载报错了");
                        if (error != null) {
                            error.printStackTrace();
                        }
                        // Network errors report an empty string and store nothing.
                        callback.onIsoCountryCodeResult("");
                    }
                });

        Context context = UserAppHelper.curApp();
        VolleySingleton.getInstance(context).getRequestQueue().add(stringRequest);
    }


    public interface OnlineIsoCountryCodeCallback {
        public void onIsoCountryCodeResult(String isoCode);
    }

    /**
     * 获得系统当前国家的 iso 对应编码
     */
    public static String getOsCountryCode(Context context){
        // Tries the SIM country, then the CDMA operator property or the network country, accepting
        // only two-letter values; otherwise it falls back to the country of the current locale.
        String countryCode = null;
        TelephonyManager manager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        if (manager != null){
            countryCode = manager.getSimCountryIso();
            // A two-letter SIM value such as "US" is returned as "us" without further checks.
            if(countryCode != null && countryCode.length() == 2){
                return countryCode.toLowerCase();
            }

            //cdma 手机从系统属性读取运营商编码
            if(manager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA){
                // getCDMACountryIso can return null, which fails the length check below and leads
                // to the locale fallback.
                countryCode = getCDMACountryIso();
            }else {
                countryCode = manager.getNetworkCountryIso();
            }

            if(countryCode != null && countryCode.length() == 2){
                return countryCode.toLowerCase();
            }
        }

        // From API 24 the first entry of the configuration's locale list is used; older versions
        // use the single locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            countryCode = context.getResources().getConfiguration().getLocales().get(0).getCountry();
        }else{
            countryCode = context.getResources().getConfiguration().locale.getCountry();
        }
        // The locale country is returned lowercased whatever its length, so it can be an empty
        // string.
        if(countryCode.length() == 2) {
            return countryCode.toLowerCase();
        }else{
            return countryCode.toLowerCase();
        }
    }

    @SuppressLint("PrivateApi")
    private static String getCDMACountryIso(){
        String iso = null;

        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method get = systemProperties.getMethod("get", String.class);

            String operator = (String)get.invoke(systemProperties, "ro.cdma.home.operator.numeric");
            // A property shorter than three characters, null or non-numeric throws here, is caught
            // below and yields null.
            int mcc = Integer.parseInt(operator.substring(0, 3));

            switch(mcc) {
                case 204:
                    iso = "NL";
                    break;
                case 232:
                    iso = "AT";
                    break;
                case 247:
                    iso = "LV";
                    break;
                case 255:
                    iso = "UA";
                    break;
                case 262:
                    iso = "DE";
                    break;
                case 283:
                    iso = "AM";
                    break;
                case 310:
                case 311:
                case 312:
                case 316:
                    iso = "US";
                    break;
                case 330:
                    iso = "PR";
                    break;
                case 414:
                    iso = "MM";
                    break;
                case 434:
                    iso = "UZ";
                    break;
                case 450:
                    iso = "KR";
                    break;
                case 455:
                    iso = "MO";
                    break;
                case 460:
                    iso = "CN";
                    break;
                case 619:
                    iso = "SL";
                    break;
                case 634:
                    iso = "SD";
                    break;
                // Unlisted country codes leave iso null.
                default:
                    break;
            }
        } catch (Exception e) {
        }

        return iso;
    }

    /**
     * 过时方法
     */
    @Deprecated
    public static String getOsLanguage(Context context){
        // Locale.toString joins language and country, for example "en_US".
        return getOsLocale(context).toString();
    }

    @Deprecated
    public static Locale getOsLocale(Context context){
        // From API 24 the first entry of the default locale list is used, otherwise the JVM
        // default locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return  LocaleList.getDefault().get(0);
        }else{
            return Locale.getDefault();
        }
    }

    @Deprecated
    public static String getOsLanguageOnlyLanguage(Context context){
        return getOsLocale(context).getLanguage();
    }

    public static String getOsTimeZone(Context context){
        TimeZone timeZone = TimeZone.getDefault();
        // Gives the short standard-time name, ignoring daylight saving; the context argument is
        // not read.
        return timeZone.getDisplayName(false, TimeZone.SHORT);
    }

    /**
     * 返回 Sdk 版本号, 系统版本号
     */
    public static String getOsVersion() {
        // SDK level and release string joined by a comma, for example "33,13".
        String ver = Build.VERSION.SDK_INT + "," + Build.VERSION.RELEASE;

        return ver;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static String getPhoneInfo() {
        // Goes through getIMSI and getAndroidId, so their privacy gating and caching apply and
        // either may be empty.
        String imsi = getIMSI();
        String serviceProvider = "";
        if (!TextUtils.isEmpty(imsi)) {
            // The carrier label is picked from the leading five IMSI digits; unmatched or empty
            // IMSI leaves it empty.
            if (imsi.startsWith("46000") || imsi.startsWith("46002")) {
                serviceProvider = "China Mobile";
            } else if (imsi.startsWith("46001")) {
                serviceProvider = "China Unicom";
            } else if (imsi.startsWith("46003")) {
                serviceProvider = "China Telecom";
            }
        }
        String androidId = getAndroidId();
        String cpuName = DevicesUtils.getCpuAbi();
        // Always empty, so the PhoneNo field in the output carries no value.
        String phoneNo = "";
        // Locale.ENGLISH keeps number formatting fixed whatever the device locale; the SDK level
        // is formatted with %s here.
        String str = String.format(Locale.ENGLISH, "ANDROID:%s,MANUFACTURER:%s,BRAND:%s," +
                        "BOARD:%s,MODEL:%s,PRODUCT:%s,DISPLAY:%s,HARDWARE:%s,CPU_ABI:%s," +
                        "DEVICE:%s,FINGERPRINT:%s,BOOTLOADER:%s,HOST:%s," +
                        "RADIO:%s," +
                        "TAGS:%s," +
                        "TIME:%s,TYPE:%s,USER:%s,SDK:%s,RELEASE:%s," +
                        "INCREMENTAL:%s,PhoneNo:%s,IMSI:%s,SP:%s,TABLET:%b",
                androidId, Build.MANUFACTURER, Build.BRAND, Build.BOARD, Build.MODEL, Build.PRODUCT,
                Build.DISPLAY, Build.HARDWARE, cpuName, Build.DEVICE,
                Build.FINGERPRINT,
                Build.BOOTLOADER, Build.HOST,
                Build.getRadioVersion(),
                Build.TAGS, Build.TIME, Build.TYPE, Build.USER, Build.VERSION.SDK_INT, Build.VERSION.RELEASE,
                Build.VERSION.INCREMENTAL, phoneNo, imsi, serviceProvider, isTabletDevice(UserAppHelper.curApp()));

        return str;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static String getPhoneInfo2() {
        String imsi = getIMSI();
        String serviceProvider = "";
        if (!TextUtils.isEmpty(imsi)) {
            if (imsi.startsWith("46000") || imsi.startsWith("46002")) {
                serviceProvider = "China Mobile";
            } else if (imsi.startsWith("46001")) {
                serviceProvider = "China Unicom";
            } else if (imsi.startsWith("46003")) {
                serviceProvider = "China Telecom";
            }
        }
        String cpuName = DevicesUtils.getCpuAbi();
        String str = String.format(Locale.ENGLISH, "MANUFACTURER:%s,BRAND:%s," +
                        "BOARD:%s,MODEL:%s,PRODUCT:%s,DISPLAY:%s,HARDWARE:%s,CPU_ABI:%s," +
                        "DEVICE:%s,FINGERPRINT:%s,BOOTLOADER:%s,HOST:%s," +
                        "RADIO:%s," +
                        "TAGS:%s," +
                        "TIME:%s,TYPE:%s,USER:%s,SDK:%d,RELEASE:%s," +
                        "INCREMENTAL:%s,SP:%s,LANG:%s,TABLET:%b",
                Build.MANUFACTURER, Build.BRAND, Build.BOARD, Build.MODEL, Build.PRODUCT,
                Build.DISPLAY, Build.HARDWARE, cpuName, Build.DEVICE,
                Build.FINGERPRINT,
                Build.BOOTLOADER, Build.HOST,
                Build.getRadioVersion(),
                Build.TAGS, Build.TIME, Build.TYPE, Build.USER, Build.VERSION.SDK_INT, Build.VERSION.RELEASE,
                Build.VERSION.INCREMENTAL, serviceProvider,
                LocaleUtils.getInstance().getLocaleLanguageString(UserAppHelper.curApp()),
                isTabletDevice(UserAppHelper.curApp()));

        return str;
    }


    /**
     * 获取应用的签名文件 key
     */
    public static byte[] getSignature(Context context) {
        try {
            String packageName = context.getPackageName();
            int signatures = PackageManager.GET_SIGNATURES;
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, signatures);
            return packageInfo.signatures[0].toByteArray();
        } catch (Exception e) {
            return null;
        }
    }


    // A non-zero value is cached after the first read; below Jelly Bean it returns 0 and caches
    // nothing.
    public static long getTotalMemory(Context context) {
        long v = sTotalMemory;
        if (0L != v) {
            return v;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            activityManager.getMemoryInfo(mi);
            sTotalMemory = mi.totalMem;
            return sTotalMemory;
        }
        Logger.LogD(TAG, "设备 total memory " + sTotalMemory);
        return 0;
    }

    // 当前可用内存（字节），每次重新读取
    public static long getAvailMemory(Context context) {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);
        return mi.availMem;
    }


    // A new random value on every call, unrelated to getDeviceId.
    public static String getUUID(){
        return UUID.randomUUID().toString();
    }

    // Runs checks in order and reports the first match through reportError with a reason number:
    // an empty Android id (1), emulator-like build values (2), a debugger attached to a non-debug
    // build (3), or the operator name "Android" (5). Any exception, including from the telephony
    // lookup, returns true.
    public static boolean isEmulator(Context context) {
        try{
            boolean result = false;
            String androidId = "";
            try{
                androidId = Settings.Secure.getString(UserAppHelper.curApp().getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            }catch (Exception e){
            }
            // Read before any check, so a failure here ends in the catch block and reports an
            // emulator.
            String carrierName = ((TelephonyManager) UserAppHelper.curApp().getSystemService(Context.TELEPHONY_SERVICE))
                    .getNetworkOperatorName();

            if (TextUtils.isEmpty(androidId)) {
                BaseActivityHelper.reportError(context, "测试到模拟器了,原因:1");
                result = true;
            }else {
                if ("google_sdk".equals(Build.PRODUCT)
                        || "sdk".equals(Build.PRODUCT)
                        || "generic".equals(Build.BOARD)
                        || "goldfish".equals(Build.HARDWARE)
                        || "generic".equals(Build.VERSION.CODENAME)
                        || "sdk".equals(Build.MODEL)
                        || Build.MODEL.contains("Android SDK built for x86")) {
                    result = true;
                    BaseActivityHelper.reportError(context,
                            String.format(Locale.ENGLISH,
                                    "测试到模拟器了,原因:2 %s,%s,%s,%s,%s,%s,%s",
                            Build.PRODUCT,
                            Build.BOARD,
                            Build.BRAND,
                            Build.DEVICE,
                            Build.MODEL,
                            Build.HARDWARE,
                            Build.VERSION.CODENAME));
                }else
                {
                    // The assignment stores the combined debugger and non-debug check in result,
                    // and the report fires only when it is true.
                    if (result = Debug.isDebuggerConnected() && !UserAppHelper.isDebugVersion()){
                        BaseActivityHelper.reportError(context, "测试到模拟器了,原因:3" );
                    }
                }
                if (!result) {
                    // Checked only when no earlier rule matched; equalsIgnoreCase also accepts a
                    // null carrier name and returns false for it.
                    if (result = "Android".equalsIgnoreCase(carrierName)) {
                        BaseActivityHelper.reportError(context, "测试到模拟器了,原因:5");
                    }
                }
            }
            return result;
        }catch (Exception e){
            e.printStackTrace();
            return  true;
        }
    }

    public static boolean isRootSystem()
    {
        // Devices from this channel are always reported as not rooted, without checking any files.
        if (Channel.OPPO.equals(ChannelUtil.instance().getUmengChannel())){
            return false;
        }

        // Looks for an "su" binary in each of these five directories; the first one found returns
        // true.
        String[] paths = {"/system/bin/", "/system/xbin/",
                "/system/sbin/", "/sbin/", "/vendor/bin/",};

        try {
            for (int i = 0; i < paths.length; i++) {
                File file = new File(paths[i] + "su");
                if (file != null && file.exists()) {
                    return true;
                }
            }
        } catch (Exception e) {

        }
        return false;
    }

    // Reads ro.kernel.qemu and reports true only when it parses as 1. An empty or unparsable
    // output reports false.
    public static boolean isRunningInEmualtor() {
        Process process = null;
        DataOutputStream os = null;
        boolean isQemuEx = false;
        try {
            process = Runtime.getRuntime().exec("getprop ro.kernel.qemu");
            os = new DataOutputStream(process.getOutputStream());
            // Writes "exit" to the process input and then waits for it to finish before reading
            // its output.
            os.writeBytes("exit\n");
            os.flush();
            process.waitFor();

            // The output is decoded as GBK before the first line is parsed.
            BufferedReader resultReader = new BufferedReader(new InputStreamReader(process.getInputStream(), "GBK"));
            String result = resultReader.readLine();//如果是qemu环境,即模拟器,返回结果为1,否则为空.
            if(Integer.valueOf(result) == 1) {
                isQemuEx = true;
            }
        } catch (IOException e) {
        } catch (NumberFormatException e) {
        } catch (InterruptedException e) {
            // The interrupt flag is restored so code above this call can still see the
            // interruption.
            Logger.LogE(TAG, "Interrupted!" + e);
            Thread.currentThread().interrupt();
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
                if (process != null) {
                    process.destroy();
                }
            } catch (Exception e) {
            }
            UserAppHelper.LogD("com.droider.checkqemu", "run finally");
        }
        return isQemuEx;
    }

    // Large and extra-large screen size classes count as tablets; small and normal do not.
    public static boolean isTabletDevice(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    // Returns the MD5 digest as lowercase hex, two characters per byte, 32 characters in all; an
    // empty string is returned on any exception.
    public static String md5(byte[] secret) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(secret);
            byte[] data = md.digest();
            StringBuilder ret = new StringBuilder();
            for (byte b : data) {
                // Java bytes are signed, so adding 256 maps them to 0–255; for example -1 becomes
                // 255 and prints as "ff".
                int c = b;
                if (c < 0) {
                    c += 256;
                }
                // Values below 16 get a leading zero, so 10 prints as "0a" rather than "a".
                if (c < 16){
                    ret.append("0");
                }
                ret.append(Integer.toHexString(c));
            }
            return ret.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
