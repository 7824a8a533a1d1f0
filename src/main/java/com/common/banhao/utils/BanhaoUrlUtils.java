/*
 * Builds a GET address for the OPS service's getBanhao endpoint. getURLParamsBan collects app
 * identity fields into a map. getUrl serializes that map to JSON with Gson, passes it through
 * EncryptUtil.DynamicEncrypt, and appends the result as the ENCODE_DATA query parameter along with
 * a fixed scVer of 4. The class keeps no state besides its constants, so the calls carry no
 * ordering requirement.
 */
package com.common.banhao.utils;

import android.content.Context;

import com.common.common.AppType;
import com.common.common.UserAppHelper;
import com.common.common.utils.EncryptUtil;
import com.common.common.utils.Logger;
import com.common.common.utils.UnionIdUtils;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class BanhaoUrlUtils {

    private static String TAG = "BanhaoUrlUtils";
    private static final String OPS_HOST = "https://ops.service.example:8504";
    private static final String BASE_URL = "/OpsServ/getBanhao.do";

    private static Map<String, String> getURLParamsBan(Context mContext) {
        Map<String, String> map = new HashMap();
        AppType type = UserAppHelper.getAppType();
        // In SDK mode the umengId key carries the id from UnionIdUtils.getDbtId and a proxy flag
        // of "1" is added. Otherwise umengId carries the Umeng app key and no proxy key is sent.
        if (AppType.SDK.equals(type)) {
            map.put("umengId", UnionIdUtils.getDbtId(UserAppHelper.curApp()));
            map.put("proxy", "1");
        } else {
            map.put("umengId", UserAppHelper.getUmengAppKey());
        }
        map.put("appVer", UserAppHelper.getVersionName(mContext));
        map.put("pkg", UserAppHelper.getAppPkgName(mContext));
        map.put("chnl", UserAppHelper.getAppChannelStatic());
        Logger.LogD(TAG, "getURLParamesBan map:" + map.toString());
        return map;
    }

    public static String getUrl(Context context) {
        Map<String, String> localMap = getURLParamsBan(context);
        Gson localGson = new Gson();
        String paramsJson = localGson.toJson(localMap);
        Logger.LogD(TAG, "getURL paramsJson：" + paramsJson);
        paramsJson = EncryptUtil.DynamicEncrypt(paramsJson);
        Logger.LogD(TAG, "getURL paramsJson：" + paramsJson);
        // The encrypted text is appended exactly as DynamicEncrypt returns it; no URL encoding
        // step happens in this method.
        String url = OPS_HOST + BASE_URL + "?ENCODE_DATA=" + paramsJson
                + "&scVer=4";
        Logger.LogD(TAG, "getURL URL：" + url);
        return url;
    }

}
