/*
 * Acts as a thin front over OnlineConfigNew: the first init(Context) builds a Volley request
 * queue, hands it with the context to OnlineConfigNew.init, marks the agent initialized and then
 * creates the singleton. Later init calls only return that singleton. Parameter lookup asks the
 * new config system first and falls back to the Firebase-backed lookup in OnlineConfigUtils. The
 * other static and instance methods forward to OnlineConfigNew.instance(), so they rely on init
 * having set OnlineConfigNew up first.
 */
package com.common.common.onlineconfig;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.common.common.UserAppHelper;
import com.common.common.utils.Logger;
import com.common.common.utils.OnlineConfigUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 在线参数客户端
 *
 */
public class OnlineConfigAgent {
    public static final String TAG = "COM-OnlineParams";
    /**
     * volatile so that the double-checked locking in instance() never hands out a reference before
     * the constructor has finished.
     */
    private volatile static OnlineConfigAgent instance;
    private static final Object lock=new Object();
    /**
     * Set only after OnlineConfigNew.init has returned; from then on init(Context) skips creating
     * another request queue.
     */
    private static boolean isInitialized = false;

    private OnlineConfigAgent() {
    }

    public static OnlineConfigAgent init(Context context) {

        // A repeat call returns the existing singleton without re-initializing OnlineConfigNew.
        if (isInitialized) {
            return instance;
        }
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        OnlineConfigNew.init(context, requestQueue);

        isInitialized = true;

        // The deprecated overload is passed a null queue because it ignores both arguments and
        // only ensures the singleton exists.
        return OnlineConfigAgent.init(context, null);
    }

    @Deprecated
    public static OnlineConfigAgent init(Context context, RequestQueue requestQueue) {
        instance = instance();
        return  instance;
    }

    public static OnlineConfigAgent instance() {
        // The first check avoids locking once the instance exists, and the second check inside the
        // lock stops two racing threads from each building one.
        if (instance == null) {
                synchronized (lock){
                if (instance == null) {
                    instance = new OnlineConfigAgent();
                }
            }
        }
        return instance;
    }

    public static String getConfigParams(String paramName){
        // The new system wins whenever it returns a non-empty value; for example, if it returns ""
        // and Firebase returns "5", the result is "5".
        String defaultvalue = OnlineConfigNew.getConfigParams(paramName);
        if(!TextUtils.isEmpty(defaultvalue)){
            UserAppHelper.LogD(TAG,String.format(Locale.ENGLISH,"从【%s配置】获取到配置参数  (%s=%s)","新",paramName,defaultvalue));
            return defaultvalue;
        }else {
            defaultvalue = OnlineConfigUtils.getOnlineConfigParamsFireconfig(paramName);
            if(!TextUtils.isEmpty(defaultvalue)){
                UserAppHelper.LogD(TAG,String.format(Locale.ENGLISH,"从【%s配置】获取到配置参数  (%s=%s)","Firebase",paramName,defaultvalue));
                return defaultvalue;
            }
        }
        // Reached only when both sources are empty, so the caller gets the Firebase result, which
        // is null or an empty string.
        UserAppHelper.LogD(TAG,String.format(Locale.ENGLISH,"未获取到配置参数 (%s)",paramName));
        return defaultvalue;
    }



    /**
     * 获取merge的map <新老配置系统merge后的配置参数(新配置系统key value 会覆盖老配置系统)>
     */
    public static Map<String, String> getAllOnlineParams() {
        Map<String, String> mergedMap = OnlineConfigNew.instance().getAllOnlineConfigParams();
        // The map is turned into a string only when logging is on, and newlines are escaped so the
        // whole map prints on one log line.
        if (Logger.isShowLog()) {
            Logger.LogD(TAG, "Get merged all online config params = " + mergedMap.toString().replace("\n", "\\n"));
        }
        return mergedMap;
    }

    public static String getOnlineParamHashCode(){
        return OnlineConfigNew.instance().getOnlineParamHashCode();
    }


    public OnlineConfigAgent updateOnlineConfig() {
        OnlineConfigNew.instance().updateOnlineConfig();
        return instance;
    }

    @Deprecated
    public OnlineConfigAgent updateOnlineConfig(Context context, RequestQueue requestQueue, Map<String, String> device) {
        // Copies the String-valued map into an Object-valued HashMap, which is the type
        // OnlineConfigNew takes; a null device map makes this copy throw NullPointerException.
        HashMap<String, Object> our_device = new HashMap<String, Object>(device);
        OnlineConfigNew.instance().updateOnlineConfig(context,requestQueue,our_device );
        return instance();
    }

    public boolean getHasFetchedNewConfigAtLaunch(){
        return OnlineConfigNew.instance().getHasLoadedOnlineConfigAtLaunch();
    }



    /**
     * 获取服务器时间(毫秒)
     */
    public static long getServerTime() {
        return OnlineConfigNew.instance().getServerTime();
    }

    /**
     * 获取动态服务器时间(毫秒)
     *
     */
    public static long getDynamicServerTime() {
        return OnlineConfigNew.instance().getDynamicServerTime();
    }

    public String getExactServerTimeZone() {
        return OnlineConfigNew.instance().getExactServerTime();
    }

    /**
     * True only once init(Context) has reached the point after OnlineConfigNew.init.
     */
    public static boolean getInitialized() {
        return isInitialized;
    }

    @Deprecated
    public String getServerTimeZone() {
        // A constant, unlike getExactServerTimeZone, which asks OnlineConfigNew.
        return "+8";
    }

    public void notifyEventMatch(String event){
        OnlineConfigNew.instance().notifyEventMatch(event);
    }

    public void notifyEventAll(){
        OnlineConfigNew.instance().notifyEventAll();
    }
    public void onGameFirstSceneLoad() {
        OnlineConfigNew.instance().onGameFirstSceneLoad();
    }

    public boolean restartNewOnlineConfigImmediately(){
        return OnlineConfigNew.instance().resetOnlineConfigRequestImmediately();
    }

    public boolean updateDeviceIdIfEmpty(){
        return OnlineConfigNew.instance().updateDeviceIdIfEmpty();
    }
}
