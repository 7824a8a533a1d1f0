/*
 * Builds the address of the getBanhao.do request that showBanhao opens. It collects app identity
 * parameters, serializes them to JSON with Gson, passes that JSON through
 * EncryptUtil.DBT_DynamicEncrypt, and appends the result as the ENCODE_DATA query value on the
 * host returned by UrlConstants.getUrlWithBackup.
 */
package com.tallara.banhao.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.weltaria.common.AppType;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.net.UrlConstants;
import com.weltaria.common.utils.DBTLogger;
import com.weltaria.common.utils.EncryptUtil;
import com.weltaria.common.utils.UnionIdUtils;

import java.util.HashMap;
import java.util.Map;

public class BanhaoUrlUtils {

    private static final String BASE_URL = "/OpsServ/getBanhao.do";

    private static String TAG = "BanhaoUrlUtils";

    /**
     * For SDK-type apps the umengId key carries the dbtId rather than the Umeng app key, and
     * proxy=1 is added only in that case; appVer, pkg and chnl are added for every app type.
     */
    private static Map<String, String> getURLParamsBan(Context context) {

        // 设置参数
        Map<String, String> paraMap = new HashMap<String, String>();

        //替换 dbtId
        if (AppType.SDK.equals(UserAppHelper.getAppType())) {


            String dbtId = UnionIdUtils.getDbtId(UserAppHelper.curApp());
            paraMap.put("umengId", dbtId);
            paraMap.put("proxy", "1");
        } else {
            paraMap.put("umengId", UserAppHelper.getUmengAppKey());
        }

        paraMap.put("appVer", UserAppHelper.getVersionName(context));
        paraMap.put("pkg", UserAppHelper.getAppPkgName(context));
        paraMap.put("chnl", UserAppHelper.getAppChannelStatic());

        DBTLogger.LogD(TAG,"getURLParamesBan map:"+paraMap.toString());
        return paraMap;
    }


    /**
     * 获取请求地址
     */
    public static String getUrl(Context context) {
        //获取参数
        Map<String, String> paraMap = getURLParamsBan(context);
        // The parameters travel only inside the encrypted JSON, so a new parameter belongs in the
        // map, not in the query string.
        String paramsJson = new Gson().toJson(paraMap);
        DBTLogger.LogD(TAG, "getURL paramsJson：" + paramsJson);
        //加密
        String ENCODE_DATA = EncryptUtil.DBT_DynamicEncrypt(paramsJson);
        DBTLogger.LogD(TAG, "getURL paramsJson：" + ENCODE_DATA);
        //拼接URL
        StringBuilder urlBuilder = new StringBuilder(UrlConstants.getUrlWithBackup("http://ops.config-host.example"));
        urlBuilder.append(BASE_URL);
        urlBuilder.append("?");
        urlBuilder.append("ENCODE_DATA=");
        urlBuilder.append(ENCODE_DATA);

        // scVer=4 is the only plain query parameter besides ENCODE_DATA.
        urlBuilder.append("&scVer=4");
        DBTLogger.LogD(TAG, "getURL URL：" + urlBuilder.toString());
        return urlBuilder.toString();
    }
}
