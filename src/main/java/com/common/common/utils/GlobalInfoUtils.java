/*
 * Keeps one lazily created, process-wide object that holds an in-memory map of global parameters
 * and a launch-info string. Callers set, read and remove parameters in memory. saveGParamMap
 * copies the text-like and numeric entries into a private SharedPreferences file, restoreGParamMap
 * merges them back as strings, and clearSaveGParamMap empties that file. setGlobeIntent(Intent)
 * first resets the launch-info string, then fills it from a "comopen" URL's msg parameter or from
 * an "OpenAppInfo" extra.
 */
package com.common.common.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.common.common.UserAppHelper;

import java.util.HashMap;
import java.util.Map;

public class GlobalInfoUtils {
    private static GlobalInfoUtils instance;
    /**
     * Shared by every caller of the singleton. Values may be any object, but only some types
     * survive a save and restore.
     */
    private Map<String,Object> globalParams = new HashMap();
    public static final String TAG = "COM-GlobalInfoUtils";
    private String GLOBE_INTENT = "";
    private GlobalInfoUtils(){}
    private static String GPARAM_DATA = "GPARAM_DATA";
    /**
     * Created on the first call; every later call returns that same object, so all callers share
     * one map and one launch string.
     */
    public static GlobalInfoUtils getInstance(){
        if(instance==null){
            instance = new GlobalInfoUtils();
        }
        return instance;
    }

    public void clearSaveGParamMap(Context context){
        SharedPreferences preferences = context.getSharedPreferences(GPARAM_DATA, Context.MODE_PRIVATE);
        preferences.edit().clear().apply();
    }

    public Map<String,Object> getGParamMap(){
        return globalParams;
    }

    public Object getGParamObject(String key){
        return globalParams.get(key);
    }

    public String getGParamValue(String key){
        return TypeUtil.ObjectToString(globalParams.get(key));
    }

    public String getGlobeIntent() {
        return GLOBE_INTENT;
    }

    public Map<String,Object> getUrlParams(String url) {
        String urlParam = url.substring(url.indexOf("?")+1,url.length());
        String[] arr = null;
        UserAppHelper.LogD("scheme param:"+urlParam);
        Map<String,Object> data = new HashMap<>();
        arr = urlParam.split("&");
        for (int i = 0; i < arr.length; i++) {
            String[] param = arr[i].split("=");
            // Pieces without exactly one "=" are skipped, e.g. "flag" or "a=b=c". A repeated key
            // keeps its last value.
            if (param.length == 2) {
                data.put(param[0], param[1]);
            }
        }
        // split drops trailing empty strings, so this array is empty only when the query consists
        // solely of '&' characters.
        if (arr.length==0){
            String[] param = urlParam.split("=");
            if (param.length == 2) {
                data.put(param[0], param[1]);
            }
        }
        return data;
    }

    public void initGlobalParams(){
        globalParams.clear();
    }

    public void removeGParam(String key){
        globalParams.remove(key);
    }

    public void restoreGParamMap(Context context){
        SharedPreferences preferences = context.getSharedPreferences(GPARAM_DATA, Context.MODE_PRIVATE);
        Map<String,String> resultData = new HashMap<>();
        // Every stored key is read back with getString; entries written by saveGParamMap are all
        // strings.
        for(String key:preferences.getAll().keySet()){
            resultData.put(key,preferences.getString(key,""));
        }
        // Restored entries overwrite same-named in-memory ones, while other in-memory entries are
        // kept.
        globalParams.putAll(resultData);
    }

    public void saveGParamMap(Context context){
        SharedPreferences preferences = context.getSharedPreferences(GPARAM_DATA, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        for(String key:globalParams.keySet()){
            Object value = globalParams.get(key);
            // Only String, Character, StringBuffer and Number values are written; e.g. the number
            // 3 is saved as "3" and comes back as the String "3". Other types are not persisted.
            if(value instanceof String || value instanceof Character || value instanceof StringBuffer || value instanceof Number){
                String s = TypeUtil.ObjectToString(value);
                // A null conversion result is stored as an empty string.
                s = s==null?"":s;
                editor.putString(key,s);
            }
        }
        // No clear() is made first, so keys already in the file that are no longer in the map stay
        // saved.
        editor.apply();
    }

    public void setGParamValue(String key, Object value) {
        globalParams.put(key,value);
    }

    public void setGlobeIntent(Intent intent) {
        // Reset first so that a value from an earlier launch does not survive an intent that
        // carries none.
        GLOBE_INTENT = "";
        if(intent==null){
            return ;
        }
        if ("comopen".equals(intent.getScheme())) {
            try {
                // A null data string makes getUrlParams throw; the catch below then leaves the
                // launch string empty.
                Map<String, Object> data = getUrlParams(intent.getDataString());
                if(data.containsKey("msg")){
                    // The msg value is percent-decoded, e.g. "a%20b" becomes "a b".
                    setGlobeIntent(Uri.decode(TypeUtil.ObjectToString(data.get("msg"))));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if(intent.hasExtra("OpenAppInfo")){
                setGlobeIntent(intent.getStringExtra("OpenAppInfo"));
            }
        }
    }

    public void setGlobeIntent(String intentInfo) {
        GLOBE_INTENT = intentInfo;
    }
}
