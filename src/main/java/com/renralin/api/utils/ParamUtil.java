/*
 * Gathers device, network and app attributes into one process-wide instance so callers can read
 * them through plain getters. initParams must run first: it marks the instance initialised and
 * calls each setter in turn. Each setter stores its value in a field and appends a label and value
 * to a shared buffer, which is logged at the end. Until then, getters return the field defaults.
 * The user agent (when initParams runs off the main thread) and the Google advertising id are
 * filled by deferred tasks, so they may still be empty right after initParams returns; repeat
 * calls only refresh the user agent.
 */
package com.renralin.api.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.common.common.BaseActivityHelper;
import com.common.common.UserAppHelper;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.common.workmanager.CMWorkManager;
import com.common.common.workmanager.NamedRunnable;

import java.lang.reflect.Method;
import java.util.UUID;

public class ParamUtil {
    private static ParamUtil instance;
    private static String TAG = "ParamUtil";
    private static final String CHANNEL_KEY = "UMENG_CHANNEL";
    /**
     * Collects " label : value" pairs from every setter for the single summary log. StringBuffer
     * is synchronized, so the background advertising-id task can append safely. The buffer is
     * never cleared, so screen size calls made later keep adding to it.
     */
    private StringBuffer mStringBuffer = new StringBuffer();
    /**
     * Set before the setters run, so even if one throws partway, later initParams calls skip
     * collection and only refresh the user agent.
     */
    private boolean mHasInit = false;
    private String mPackageName = null;// 应用包名
    /**
     * Stays -1 if package lookup fails.
     */
    private int mVersionCode = -1; // 版本
    private String mAppName = null;
    /**
     * Holds "wifi", "4G", "3G" or "2G", or stays empty when there is no connection or the type is
     * not recognised.
     */
    private String mNetworkType = "";
    private int mOperators = 0;// 0:未知，1：移动，2：联通 3 电信
    private String mAndroidID = "";
    private String mDeviceIMEI = "";
    private String mDeviceSIM = "";
    private String mDeviceIMSI = "";
    private String mDeviceUUID = "";
    private String mDeviceOAID = "";
    private String mDeviceUA = "";
    /**
     * setDeviceType only ever raises this to 2; it is never set back to 1.
     */
    private int mDeviceType = 1;// 1手机 2平板
    private float mDensity = 0f;
    private String mICCID = "";
    private String mBssid = "";
    private int mRssi = 0;
    private String mSsid = "";
    private String mMac = "";
    private String mNumber = "";
    private String mOrientation = "0"; // "0:竖屏；1：横屏",
    private String mAppChannel = "";
    private String mGoogleADSID = "";

    /**
     * The null check repeats inside the class lock, so two threads racing on the first call still
     * create only one instance.
     */
    public static ParamUtil getInstance() {
        if (instance == null) {
            synchronized (ParamUtil.class) {
                if (instance == null) {
                    instance = new ParamUtil();
                }
            }
        }
        return instance;
    }

    /**
     * 设备android 的唯一标识
     */
    private void setAndroidID(Context ctx) {
        // ANDROID_ID is read from secure settings and needs no runtime permission.
        mAndroidID = Settings.Secure.getString(ctx.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        mStringBuffer.append(" mAndroidID : " + mAndroidID);
    }

    /**
     * 应用渠道
     */
    private void setAppChannel(Context ctx) {
        try {
            mAppChannel = UserAppHelper.getAppChannelStatic();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mStringBuffer.append(" mAppChannel : " + mAppChannel);
    }

    /**
     * app包名和版本号
     */
    private void setAppPackageName(Context ctx) {
        PackageManager pm = ctx.getPackageManager();
        PackageInfo packageInfo;
        try {
            // 获取包名和版本
            packageInfo = pm.getPackageInfo(ctx.getPackageName(), 0);
            mPackageName = packageInfo.packageName;
            mVersionCode = packageInfo.versionCode;

            ApplicationInfo appInfo = pm.getApplicationInfo(mPackageName, 0);

            // getApplicationLabel returns a CharSequence. The cast throws ClassCastException for a
            // non-String label, which is not caught here and is handled by initParams' outer
            // catch.
            mAppName = (String) pm.getApplicationLabel(appInfo);
            mStringBuffer.append(" mPackageName : " + mPackageName);
            mStringBuffer.append(" mAppName : " + mAppName);
            mStringBuffer.append(" mVersionCode : " + mVersionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            Logger.LogD(TAG, " NameNotFoundException e: " + e.getMessage());
        }
    }

    /**
     * 设备序列号 IMEI
     */
    private void setDeviceIMEI(Context ctx) {
        TelephonyManager telephonyManager = (TelephonyManager) ctx
                .getSystemService(Context.TELEPHONY_SERVICE);
        try {
            mDeviceIMEI = telephonyManager.getDeviceId();
        } catch (SecurityException e) {
            // Not given without the phone permission, nor on Android 10 and later: it stays "".
        }
        mStringBuffer.append(" mDeviceIMEI : " + mDeviceIMEI);
    }

    /**
     * 用户识别码 IMSI
     */
    private void setDeviceIMSI(Context ctx) {
        TelephonyManager telephonyManager = (TelephonyManager) ctx
                .getSystemService(Context.TELEPHONY_SERVICE);
        try {
            mDeviceIMSI = telephonyManager.getSubscriberId();
        } catch (SecurityException e) {
            // Not given without the phone permission, nor on Android 10 and later: it stays "".
        }
        mStringBuffer.append(" mDeviceIMSI : " + mDeviceIMSI);
    }

    /**
     * 网络类型
     */
    private void setDeviceNetWork(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // Only a connected network is classified. Otherwise the field keeps its previous value,
        // which is empty on the first run.
        if (networkInfo != null && networkInfo.isConnected()) {
            // Connection types other than Wi-Fi and mobile, such as Ethernet, leave the field
            // unchanged.
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                mNetworkType = "wifi";
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                String subTypeName = networkInfo.getSubtypeName();
                switch (networkInfo.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        mNetworkType = "3G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        mNetworkType = "4G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        mNetworkType = "2G";
                        break;
                    // Subtypes not listed above, including newer ones such as NR, fall back to the
                    // subtype name. Example: an unknown code named "WCDMA" gives "3G", while any
                    // other name leaves the field unchanged.
                    default:
                        // 按子类型名称识别3G
                        if (subTypeName.equalsIgnoreCase("TD-SCDMA")
                                || subTypeName.equalsIgnoreCase("WCDMA")
                                || subTypeName.equalsIgnoreCase("CDMA2000")) {
                            mNetworkType = "3G";
                        }
                        break;
                }
            }
        }
        mStringBuffer.append(" mNetworkType : " + mNetworkType);
    }

    /**
     * OAID
     */
    private void setDeviceOAID(Context ctx) {
        mDeviceOAID = BaseActivityHelper.getOAID();
        mStringBuffer.append(" mDeviceOAID : " + mDeviceOAID);
    }

    /**
     * 获取当前运营商 int 0未知1移动2联通3电信
     */
    private void setDeviceOperators(Context ctx) {
        TelephonyManager telephonyManager = (TelephonyManager) ctx
                .getSystemService(Context.TELEPHONY_SERVICE);
        String MNC = null;
        try {
            // The IMSI begins with the mobile country and network codes. That prefix selects the
            // carrier, and a null or empty value leaves 0.
            MNC = telephonyManager.getSubscriberId();
        } catch (SecurityException e) {
            // Not given without the phone permission, nor on Android 10 and later: it stays unknown.
        }
        if (!TextUtils.isEmpty(MNC)) {// 中国移动
            // Example: an IMSI starting "46002" gives 1. A prefix that matches none of these
            // branches leaves 0.
            if (MNC.startsWith("46000") || MNC.startsWith("46002")) {
                mOperators = 1;
            } else if (MNC.startsWith("46001")) {// 中国联通
                mOperators = 2;
            } else if (MNC.startsWith("46003")) {// 中国电信
                mOperators = 3;
            }
        }
        mStringBuffer.append(" mOperators : " + mOperators);
    }

    /**
     * 当前设备SIM卡的序列号 SIM
     */
    private void setDeviceSIM(Context ctx) {
        TelephonyManager tm = (TelephonyManager) ctx
                .getSystemService(Context.TELEPHONY_SERVICE);
        try {
            mDeviceSIM = tm.getSimSerialNumber();
        } catch (SecurityException e) {
            // Not given without the phone permission, nor on Android 10 and later: it stays "".
        }
        mStringBuffer.append(" mDeviceSIM : " + mDeviceSIM);
    }

    /**
     * 手机类型
     */
    private void setDeviceType(Context ctx) {
        // widthPixels and heightPixels exclude system decorations, so the diagonal is of the
        // usable area, not the whole panel.
        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        mDensity = dm.density;
        // getDisplayMetrics方法中获取的是屏幕能显示有效屏幕
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        int densityDpi = dm.densityDpi;
        // 换算尺寸
        float xSize = (float) screenWidth / densityDpi;
        float ySize = (float) screenHeight / densityDpi;
        // 对角线的大小--英寸
        double screenDiagonal = Math.sqrt((xSize * xSize) + (ySize * ySize));
        if (screenDiagonal >= 5) {
            mDeviceType = 2;
        }
        mStringBuffer.append(" mDensity : " + mDensity);
        mStringBuffer.append(" mDeviceType : " + mDeviceType);
    }

    /**
     * 获取用于设备Web访问的UA
     */
    private void setDeviceUA(final Context ctx) {
        if (ctx == null) {
            return;
        }
        // A WebView must be created on the main thread. On it, the user agent is read at once and
        // logged.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            WebView webView = new WebView(ctx);
            WebSettings settings = webView.getSettings();
            mDeviceUA = settings.getUserAgentString();
            mStringBuffer.append(" mDeviceUA : " + mDeviceUA);
        } else {
            // Off the main thread, the work is posted to the main looper, so mDeviceUA is set
            // later and never reaches the buffer.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    WebView webView = new WebView(ctx);
                    WebSettings settings = webView.getSettings();
                    mDeviceUA = settings.getUserAgentString();
                }
            });
        }

    }

    /**
     * 获取设备的UUID
     */
    private void setDeviceUUID(Context ctx) {
        // Keeps a random UUID under tag "API" and key "uuid" so the same value survives restarts.
        // Only a missing or empty stored value causes a new one to be generated and saved.
        String sourceSDK = "API";
        String key = "uuid";
        String uuid =SharedPreferencesUtil.getInstance().getStringWithTag(sourceSDK, key);
        if (uuid == null || uuid.length() == 0) {
            uuid = UUID.randomUUID().toString();
            SharedPreferencesUtil.getInstance().setStringWithTag(sourceSDK, key, uuid);
        }
        mDeviceUUID = uuid;
        mStringBuffer.append(" mDeviceUUID : " + mDeviceUUID);
    }

    /**
     * APK渠道广告Id
     */
    private void setGoogleADSID(final Context ctx) {
        // The id lookup is handed to CMWorkManager as a named task, so its field and buffer entry
        // can arrive after initParams has logged its summary.
        CMWorkManager.runCache(
                new NamedRunnable("ad-api-gpADSId") {
                    @Override
                    protected void execute() {
                        mGoogleADSID = AdvertisingIdClient.getGoogleAdId(ctx);
                        mStringBuffer.append(" mGoogleADSID : " + mGoogleADSID);
                    }
                });
    }

    /**
     * 当前设备SIM卡的序列号 ICCID
     */
    private void setICCID(Context ctx) {
        TelephonyManager telManager = (TelephonyManager) ctx
                .getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // This is the same getSimSerialNumber call that setDeviceSIM makes, so both fields
            // hold the same value.
            mICCID = telManager.getSimSerialNumber();
        } catch (SecurityException e) {
            // Not given without the phone permission, nor on Android 10 and later: it stays "".
        }
        mStringBuffer.append(" mICCID : " + mICCID);
    }

    /**
     * 设备的MAC地址
     */
    private void setMac(Context ctx) {
        mMac = GetMacAddress.getMac(ctx);
        mStringBuffer.append(" mMac : " + mMac);
    }

    /**
     * 手机号码
     */
    private void setNumber(Context ctx) {
        TelephonyManager tm = (TelephonyManager) ctx
                .getSystemService(Context.TELEPHONY_SERVICE);
        try {
            mNumber = tm.getLine1Number();
        } catch (SecurityException e) {
            // Not given without the phone permission, nor on Android 10 and later: it stays "".
        }
        mStringBuffer.append(" mNumber : " + mNumber);
    }

    /**
     * 检查方向
     */
    private void setOrientation(Context ctx) {
        int orientation = ctx.getResources().getConfiguration().orientation;
        // Orientations other than landscape and portrait leave the previous value, "0" by default.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {// 横屏
            mOrientation = "1";
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {// 竖屏
            mOrientation = "0";
        }
        mStringBuffer.append(" mOrientation : " + mOrientation);
    }

    /**
     * Wifi SSID、BSSID、RSSI
     */
    private void setWifiSsID(Context ctx) {
        WifiManager wifi_service = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
        // Read whatever the detected network type is. The values describe the current Wi-Fi
        // connection as reported by WifiManager.
        WifiInfo wifiinfo = wifi_service.getConnectionInfo();
        // 路由wifi唯一标识
        mBssid = wifiinfo.getBSSID();
        mRssi = wifiinfo.getRssi();
        mSsid = wifiinfo.getSSID();
        mStringBuffer.append(" mBssid : " + mBssid);
        mStringBuffer.append(" mRssi : " + mRssi);
        mStringBuffer.append(" mSsid : " + mSsid);
    }

    public String getAndroidID() {
        return mAndroidID;
    }

    /**
     * 应用渠道
     */
    public String getAppChannel() {
        return mAppChannel;
    }

    public String getAppName() {
        return mAppName;
    }

    /**
     * 应用包名，app唯一标识
     */
    public String getAppPackageName() {
        return mPackageName;
    }

    public int getAppVersion() {
        return mVersionCode;
    }

    /**
     * 数据类型：string，Wifi BSSID
     */
    public String getBssid() {
        return mBssid;
    }

    /**
     * 密度
     */
    public float getDeviceDensity() {
        return mDensity;
    }

    public String getDeviceIMEI() {
        return mDeviceIMEI;
    }

    public String getDeviceIMSI() {
        return mDeviceIMSI;
    }

    public String getDeviceNetWork() {
        return mNetworkType;
    }

    public String getDeviceOAID() {
        return mDeviceOAID;
    }

    /**
     * 运营商 0未知1移动2联通3电信
     */
    public int getDeviceOperators() {
        return mOperators;
    }

    public String getDeviceSIM() {
        return mDeviceSIM;
    }

    /**
     * 设备类型
     */
    public int getDeviceType() {
        return mDeviceType;
    }

    public String getDeviceUA() {
        return mDeviceUA;
    }

    /**
     * 设备的 UUID
     */
    public String getDeviceUUID() {
        return mDeviceUUID;
    }

    /**
     * APK渠道广告Id
     */
    public String getGoogleADSID() {
        return mGoogleADSID;
    }

    public String getICCID() {
        return mICCID;
    }

    public String getMac() {
        return mMac;
    }

    public String getNumber() {
        return mNumber;
    }

    /**
     * 数据类型：string,屏幕方向"0:竖屏；1：横屏",
     */
    public String getOrientation() {
        return mOrientation;
    }

    public int getRssi() {
        return mRssi;
    }

    /**
     * Android获取屏幕高度
     */
    @SuppressWarnings("rawtypes")
    public int getScreenHeight(Context ctx) {

        if (ctx == null) {
            return 0;
        }

        int height;
        WindowManager wm = (WindowManager) ctx
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // A fresh DisplayMetrics has all fields at 0, so height starts at 0. It stays 0 if the
        // reflective call fails.
        DisplayMetrics metrics = new DisplayMetrics();
        height = metrics.heightPixels;
        try {
            Class c = Class.forName("android.view.Display");
            // getRealMetrics is looked up by reflection. It reports the full display size
            // including system bars, unlike the usable-area metrics used in setDeviceType.
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, metrics);
            height = metrics.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each call also appends to the shared buffer, even after initParams has logged it.
        mStringBuffer.append(" height : " + height);
        return height;
    }

    /**
     * Android获取屏幕宽度
     */
    @SuppressWarnings("rawtypes")
    public int getScreenWidth(Context ctx) {

        if (ctx == null) {
            return 0;
        }

        int width;
        WindowManager wm = (WindowManager) ctx
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // As with the height, width starts at 0 from the empty metrics and is returned as 0 if
        // reflection fails.
        DisplayMetrics metrics = new DisplayMetrics();
        width = metrics.widthPixels;
        try {
            Class c = Class.forName("android.view.Display");
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, metrics);
            width = metrics.widthPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        mStringBuffer.append(" width : " + width);
        return width;
    }

    public String getSsid() {
        return mSsid;
    }

    public void initParams(Context ctx) {
        // A null context returns before the flag is set, so a later call with a real context still
        // collects everything.
        if (ctx == null) {
            Logger.LogD(TAG, "initParams ctx is null return");
            return;
        }
        // After the first run, only the user agent is fetched again, for example to complete a
        // value that an earlier off-main-thread call deferred.
        if(mHasInit){
            setDeviceUA(ctx);
            Logger.LogD(TAG, "initParams hasinit return ");
            return;
        }
        // Telephony, Wi-Fi and package calls can throw. The telephony ids catch a missing
        // permission themselves; any other exception stops the remaining setters and is logged.
        try {
            mStringBuffer.append("initParams");
            // The flag is set before the setters so that a failure partway does not lead to
            // repeated collection.
            mHasInit = true;
            setAppPackageName(ctx);
            setDeviceNetWork(ctx);
            setDeviceOperators(ctx);
            setAndroidID(ctx);
            setDeviceIMEI(ctx);
            setDeviceSIM(ctx);
            setDeviceIMSI(ctx);
            setDeviceUUID(ctx);
            setDeviceOAID(ctx);
            setDeviceUA(ctx);
            setDeviceType(ctx);
            setICCID(ctx);
            setWifiSsID(ctx);
            setMac(ctx);
            setNumber(ctx);
            setOrientation(ctx);
            setAppChannel(ctx);
            // Runs last and may finish on its worker after the summary below is written.
            setGoogleADSID(ctx);

            // This is the single summary line. Values set asynchronously may be missing from it.
            Logger.LogD(TAG, mStringBuffer.toString());
        } catch (Exception e) {
            Logger.LogD(TAG, " e : " + e.getMessage());
        }
    }
}
