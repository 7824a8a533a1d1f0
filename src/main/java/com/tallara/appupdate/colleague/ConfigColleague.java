package com.tallara.appupdate.colleague;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.net.DBTNetHost;
import com.weltaria.common.utils.AESCrypt;
import com.weltaria.common.utils.AppLuncherDayUtil;
import com.weltaria.common.utils.ChannelUtil;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.common.utils.DBTLogger;
import com.weltaria.common.utils.EncryptUtil;
import com.weltaria.common.utils.UnionIdUtils;
import com.weltaria.common.utils.VersionUtils;
import com.tallara.appupdate.data.UpdateApp;
import com.tallara.appupdate.data.UpdateAppBean;
import com.tallara.appupdate.listener.ConfigListener;
import com.tallara.appupdate.listener.HttpManager;
import com.tallara.appupdate.mediator.IMediator;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * Des : 配置数据请求
 */

public class ConfigColleague extends AbColleague {

    private final String TAG = "Update-ConfigColleague";

    // 响应数据解密密钥
    private final String DECRYPT_PASSWORD = "YOUR_DECRYPT_PASSWORD";

    // 版本号
    private final static double API_VERSION = 2.0;

    private String PLATFORM = "1";

    private String REMOTE_HOST_KEY = "remotecfg";
    private String PKG_KEY = "pkg";
    private String DBT_ID_KEY = "dbtId";
    private String APP_CHANNEL_KEY = "chnl";
    private String PLATFORM_KEY = "platform";
    private String API_VERSION_KEY = "apiVersion";
    private String IS_TEST_MODE_KEY = "isTestMode";
    private String FIRST_PLAY_TIME_KEY = "firstPlayTime";
    private String CURRENT_VERSION_KEY = "currentVersion";
    private String ENCODE_DATA_KEY = "ENCODE_DATA";

    public ConfigColleague(IMediator mediator) {
        super(mediator);
    }

    /**
     * The whole parameter set is sent as one dynamically encrypted JSON string under ENCODE_DATA.
     */
    private HashMap<String, String> loadRequestParams() {
        // isTestMode 1 测试模式 0 正式模式

        JSONObject json = new JSONObject();
        HashMap<String, String> map = new HashMap<String, String>();
        try {
            json.put(PLATFORM_KEY, PLATFORM);
            json.put(API_VERSION_KEY, API_VERSION);
            // Test mode is 1 whenever logging is enabled, and 0 otherwise.
            json.put(IS_TEST_MODE_KEY, DBTLogger.isShowLog() ? 1 : 0);

            json.put(DBT_ID_KEY, UnionIdUtils.getInstance().getUmengAppKey());
            json.put(PKG_KEY, CommonUtil.getAppPkgName(UserAppHelper.curApp()));

            json.put(APP_CHANNEL_KEY, ChannelUtil.instance().getUmengChannel());

            json.put(CURRENT_VERSION_KEY, VersionUtils.getInstance().getVersionName(UserAppHelper.curApp()));
            json.put(FIRST_PLAY_TIME_KEY, AppLuncherDayUtil.getFirstPlayTime(UserAppHelper.curApp()));

            // 先进行数据动态加密处理
            String requestJson = json.toString();
            DBTLogger.LogD(TAG, "request json before encode : " + requestJson);
            map = new HashMap<String, String>();

            String encodeStr = EncryptUtil.DBT_DynamicEncrypt(requestJson);
            map.put(ENCODE_DATA_KEY, encodeStr);


            DBTLogger.LogD(TAG, "request json after encode : " + encodeStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return map;
    }

    /**
     * 解析 获取的 strategy
     *
     * @param result
     * @return
     */
    private UpdateApp parseJsonToUpdateApp(String result) {
        UpdateApp updateApp = new UpdateAppBean();

        try {
            JSONObject obj = new JSONObject(result);
            // A missing "code" reads as 0, which counts as success.
            int code = obj.optInt("code");
            if (code == 0) {
                // getJSONObject throws rather than returning null when "data" is missing, so the
                // null check never fires and the catch handles it.
                JSONObject data = obj.getJSONObject("data");
                if (data != null) {
                    Gson gson = new Gson();
                    updateApp = gson.fromJson(data.toString(), UpdateAppBean.class);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            DBTLogger.LogE(TAG, "parseJson error" + e.getMessage());
        }

        return updateApp;
    }

    /**
     * 异步获取配置
     *
     * @param configListener
     */
    public void getUpdateConfig(ConfigListener configListener) {
        String url = DBTNetHost.getInstance().getBizHost(REMOTE_HOST_KEY) + "/DbtRemoteConfig/appUpgrade/getStrategyInfo";
        // 请求参数
        HashMap<String, String> params = loadRequestParams();
        mediator.asyncGet(url, params, new HttpManager.Callback() {
            @Override
            public void onError(String error) {
                DBTLogger.LogD(TAG, "onError error : " + error);
                if (configListener != null) {
                    configListener.onError(error);
                }
            }

            @Override
            public void onResponse(String result) {
                DBTLogger.LogD(TAG, "onResponse result before encode : " + result);

                if (!TextUtils.isEmpty(result)) {
                    String decrypt = AESCrypt.decrypt(result, DECRYPT_PASSWORD, null);
                    DBTLogger.LogD(TAG, "onResponse result after decrypt : " + decrypt);
                    // 拿到服务数据
                    UpdateApp updateApp = parseJsonToUpdateApp(decrypt);
                    if (configListener != null) {
                        configListener.onSuccess(updateApp);
                    }
                } else {
                    if (configListener != null) {
                        configListener.onError("Response result is empty");
                    }
                }

            }
        });
    }
}
