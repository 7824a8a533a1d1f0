/*
 * Classifies how the app was opened and pulls a user-info token from a launch URL path.
 * getOpenSource tests the intent in a fixed priority order and returns a map with open_source and
 * open_uri for the first match, or null. The order is FCM extras, the static OneSignal flag, the
 * Umeng push tag, the local push tag, the widget scheme, the https scheme, then any other scheme.
 * parseOpenAppUserInfo stores the last path segment in a static field, which getOpenAppUserInfo
 * returns until clearOpenAppUserInfo resets it to empty.
 */
package com.common.common.utils;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class IntentParser {

    private static final String FCM_Message_ID_KEY = "google.message_id";
    private static final String ONE_Message_ID_KEY = "onesignal.message_id";




    /**
     * FCM opens are recognised only by the presence of the message-id key, whatever its value.
     */
    private static boolean isValidFCMBundle(Bundle bundle) {
        if(bundle==null)return false;
        Set<String> keys = bundle.keySet();
        return keys.contains(FCM_Message_ID_KEY);
    }



    private static boolean isValidOneSignalBundle(Bundle bundle) {
        if(bundle==null)return false;
        Set<String> keys = bundle.keySet();
        return keys.contains(ONE_Message_ID_KEY);
    }

    private static final String CM_TYPE = "CM_TYPE";
    private static final String LOCAL_PUSH_VALUE = "LOCAL_PUSH";
    /**
     * Local and Umeng pushes share the CM_TYPE key and are told apart only by its string value; a
     * missing or non-matching value gives false.
     */
    private static boolean isValidLocalPushBundle(Bundle bundle) {
        if(bundle==null)return false;
        Set<String> keys = bundle.keySet();
        if(keys.contains(CM_TYPE)){
            String pushType =bundle.getString(CM_TYPE,"");
            if(LOCAL_PUSH_VALUE.equals(pushType)){
                return true;
            }
        }
        return false;
    }
    private static final String UMENG_PUSH_VALUE = "UM_PUSH_REMOTE";

    private static boolean isValidUmengPushBundle(Bundle bundle) {
        if(bundle==null)return false;
        Set<String> keys = bundle.keySet();
        if(keys.contains(CM_TYPE)){
            String pushType =bundle.getString(CM_TYPE,"");
            if(UMENG_PUSH_VALUE.equals(pushType)){
                return true;
            }
        }
        return false;
    }

    private static boolean isValidDeepLinkOpen(Intent intent) {
        if(intent==null)return false;
        String scheme= intent.getScheme();
        if("https".equals(scheme)){
            return true;
        }
        return false;
    }

    /**
     * Any non-empty scheme passes, so this check must run after the widget and https checks, which
     * would also pass it.
     */
    private static boolean isValidProtocalOpen(Intent intent) {
        if(intent==null)return false;
        String scheme= intent.getScheme();
        if(!TextUtils.isEmpty(scheme)){
            return true;
        }
        return false;
    }

    private static boolean isValidWidgetOpen(Intent intent) {
        if(intent==null)return false;
        String scheme= intent.getScheme();
        if("widget_open".equals(scheme)){
            return true;
        }
        return false;
    }

    public static Map<String,String> getOpenSource(Intent intent){
        Map<String,String> params = new HashMap<>();
        // A null intent returns null rather than an empty map.
        if(intent==null) return null;
        // getExtras may be null; each bundle check then returns false.
        if(isValidFCMBundle(intent.getExtras())) {
            params.put("open_source", "push");
            params.put("open_uri", "firebase_push");
            return params;
        }
        // The flag is reset once reported, so one open is counted as a OneSignal open only once.
        // This class only reads and resets it; callers set it.
        if( isFromOnesignal ){
            params.put("open_source", "push");
            params.put("open_uri", "onesignal_push");
            isFromOnesignal = false;
            return params;
        }
        if( isValidUmengPushBundle(intent.getExtras()) ){
            params.put("open_source", "push");
            params.put("open_uri", "umeng_push");
            return params;
        }
        if( isValidLocalPushBundle(intent.getExtras()) ){
            params.put("open_source", "push");
            params.put("open_uri", "local_push");
            return params;
        }

        // Widget and https opens are tested before the generic scheme check, or both would be
        // reported as other_protocal.
        if( isValidWidgetOpen(intent) ){
            params.put("open_source", "widget_open");
            Uri uriData = intent.getData();
            if(uriData!=null){
                params.put("open_uri", uriData.toString());
            }
            return params;
        }
        if( isValidDeepLinkOpen(intent) ){
            params.put("open_source", "deep_link");
            Uri uriData = intent.getData();
            if(uriData!=null){
                params.put("open_uri", uriData.toString());
            }
            return params;
        }
        if( isValidProtocalOpen(intent) ){
            params.put("open_source", "other_protocal");
            Uri uriData = intent.getData();
            if(uriData!=null){
                params.put("open_uri", uriData.toString());
            }
            return params;
        }
        // Reached when nothing matched, e.g. a plain launcher intent with no push extras and no
        // scheme.
        return null;
    }

    /**
     * Public and static, so one value is shared across the process.
     */
    public  static boolean isFromOnesignal = false;



    private static String openAppUserInfo = "";

    public static String getOpenAppUserInfo() {
        return openAppUserInfo;
    }

    public static void clearOpenAppUserInfo(){
        openAppUserInfo = "";
    }

    static public void parseOpenAppUserInfo(Intent intent) {
        try {
            if (intent == null) {
                Logger.LogD("parseIntentData: Intent is null");
                return;
            }

            Uri data = intent.getData(); // 获取 URL 参数
            String action = intent.getAction(); // 获取 Action
            Logger.LogD("parseIntentData: Data exists, action: " + (action != null ? action : "null"));

            // A URL path is required; without one, the previously stored token is kept.
            if (data == null || TextUtils.isEmpty(data.getPath())) {
                Logger.LogD("parseIntentData: Path is empty or null");
                return;
            }

            // 分割路径
            String[] pathSegments = data.getPath().split("/");
            // E.g. path "/open/abc123" splits into "", "open", "abc123", so the token is "abc123".
            // Path "/" splits into an empty array, because trailing empty strings are dropped, and
            // that case only logs.
            if (pathSegments.length > 0) {
                openAppUserInfo = pathSegments[pathSegments.length - 1];
                Logger.LogD("parseIntentData: openAppUserInfo=" + openAppUserInfo);
            } else {
                Logger.LogD("parseIntentData: Path does not contain any segments");
            }

        } catch (Exception e) {
            // Failures are only logged, leaving openAppUserInfo unchanged.
            Logger.LogD("parseIntentData: Exception occurred", e.getMessage());
        }
    }
}
