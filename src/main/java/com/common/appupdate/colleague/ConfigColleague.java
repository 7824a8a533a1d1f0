/*
 * Fetches the remote update configuration and tells a ConfigDialogListener whether an update
 * dialog should be shown. loadRequestParams builds the request fields as JSON and encrypts them
 * into a single parameter. getUpdateConfig sends that parameter through UpdateAppHttpUtil. The
 * response is AES-decrypted and parsed into an UpdateAppBean by parseJsonToUpdateApp. Only when an
 * update is reported is the bean stored in preferences (if its strategy changed), synced to the
 * inherited mediator, and the listener called with true; every other outcome reports false.
 */
package com.common.appupdate.colleague;

import android.text.TextUtils;

import com.common.appupdate.data.UPConstant;
import com.common.appupdate.data.UpdateAppBean;
import com.common.appupdate.listener.ConfigDialogListener;
import com.common.appupdate.listener.HttpManager;
import com.common.appupdate.mediator.IMediator;
import com.common.appupdate.utils.UpdateAppHttpUtil;
import com.common.appupdate.utils.UpdateSpUtil;
import com.common.appupdate.utils.UpdateStatisticUtil;
import com.common.common.UserAppHelper;
import com.common.common.utils.AESCrypt;
import com.common.common.utils.AppLuncherDayUtil;
import com.common.common.utils.ChannelUtil;
import com.common.common.utils.CommonUtil;
import com.common.common.utils.EncryptUtil;
import com.common.common.utils.Logger;
import com.common.common.utils.UnionIdUtils;
import com.common.common.utils.VersionUtils;
import com.google.gson.Gson;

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

    /**
     * Sent as the platform field of the request JSON.
     */
    private String PLATFORM = "1";

    /**
     * Field names of the request JSON, plus the single outer parameter name (ENCODE_DATA_KEY) that
     * carries the encrypted JSON.
     */
    private String PKG_KEY = "pkg";
    private String DBT_ID_KEY = "dbtId";
    private String APP_CHANNEL_KEY = "chnl";
    private String PLATFORM_KEY = "platform";
    private String API_VERSION_KEY = "apiVersion";
    private String IS_TEST_MODE_KEY = "isTestMode";
    private String FIRST_PLAY_TIME_KEY = "firstPlayTime";
    private String CURRENT_VERSION_KEY = "currentVersion";
    private String ENCODE_DATA_KEY = "ENCODE_DATA";

    /**
     * Each ConfigColleague creates its own HTTP helper; the request goes out through it
     * asynchronously.
     */
    private final HttpManager mHttpManager = new UpdateAppHttpUtil();

    public ConfigColleague(IMediator mediator) {
        super(mediator);
    }

    /**
     * The whole parameter set is sent as one dynamically encrypted JSON string under ENCODE_DATA.
     */
    private HashMap<String, String> loadRequestParams() {
        // isTestMode 1 测试模式 0 正式模式

        JSONObject json = new JSONObject();
        // The map is created before the try, so a JSONException thrown before the reassignment
        // below returns this empty map instead of null.
        HashMap<String, String> map = new HashMap<String, String>();
        try {
            json.put(PLATFORM_KEY, PLATFORM);
            json.put(API_VERSION_KEY, API_VERSION);
            // Test mode is 1 whenever logging is enabled, and 0 otherwise.
            json.put(IS_TEST_MODE_KEY, Logger.isShowLog() ? 1 : 0);

            // The remaining fields identify the app to the server: union app key, package name,
            // channel, version name and first play time, all read from the current application.
            json.put(DBT_ID_KEY, UnionIdUtils.getInstance().getUmengAppKey());
            json.put(PKG_KEY, CommonUtil.getAppPkgName(UserAppHelper.curApp()));

            json.put(APP_CHANNEL_KEY, ChannelUtil.instance().getUmengChannel());

            json.put(CURRENT_VERSION_KEY, VersionUtils.getInstance().getVersionName(UserAppHelper.curApp()));
            json.put(FIRST_PLAY_TIME_KEY, AppLuncherDayUtil.getFirstPlayTime(UserAppHelper.curApp()));

            // 先进行数据动态加密处理
            String requestJson = json.toString();
            Logger.LogD(TAG, "request json before encode : " + requestJson);
            // A fresh map that ends up holding exactly one entry, the encrypted JSON.
            map = new HashMap<String, String>();

            String encodeStr = EncryptUtil.DynamicEncrypt(requestJson);
            map.put(ENCODE_DATA_KEY, encodeStr);


            Logger.LogD(TAG, "request json after encode : " + encodeStr);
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
    private UpdateAppBean parseJsonToUpdateApp(String result) {
        // A nonzero code or any parse error returns this plain constructed bean rather than
        // throwing, so the caller can call isHas_update on it without a null check.
        UpdateAppBean updateApp = new UpdateAppBean();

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
            Logger.LogE(TAG, "parseJson error" + e.getMessage());
        }

        return updateApp;
    }

    /**
     * 异步获取配置；结果先同步给中介者，再通知是否有新版本弹框
     *
     * @param configDialogListener
     */
    public void getUpdateConfig(final ConfigDialogListener configDialogListener) {
        // The config call is reported before the request is sent, so it is counted even when the
        // request fails.
        UpdateStatisticUtil.reportCallConfig();
        // The endpoint is the host constant followed by the path constant, concatenated with no
        // separator added.
        String url = UPConstant.REMOTE_HOST_KEY + UPConstant.DEFAULT_DOWNLOAD_URL;
        // 请求参数
        HashMap<String, String> params = loadRequestParams();
        mHttpManager.asyncGet(url, params, new HttpManager.Callback() {
            @Override
            public void onError(String error) {
                Logger.LogD(TAG, "onError error : " + error);
                UpdateStatisticUtil.reportRequestConfigFail();
                configDialogListener.onShowUpdateDialog(false);
            }

            @Override
            public void onResponse(String result) {
                Logger.LogD(TAG, "onResponse result before encode : " + result);
                // An empty body skips decryption; an empty or null decrypt result then takes the
                // failure branch below.
                String decrypt = TextUtils.isEmpty(result) ? null : AESCrypt.decrypt(result, DECRYPT_PASSWORD, null);
                Logger.LogD(TAG, "onResponse result after decrypt : " + decrypt);
                if (TextUtils.isEmpty(decrypt)) {
                    UpdateStatisticUtil.reportRequestConfigFail();
                    configDialogListener.onShowUpdateDialog(false);
                    return;
                }
                // Success here means only that decryption produced text, not that the JSON parsed
                // or that an update exists.
                UpdateStatisticUtil.reportRequestConfigSuccess();
                // 拿到服务数据
                UpdateAppBean updateApp = parseJsonToUpdateApp(decrypt);
                if (!updateApp.isHas_update()) {
                    UpdateStatisticUtil.reportNotHaveNewVersion();
                    configDialogListener.onShowUpdateDialog(false);
                    return;
                }
                UpdateStatisticUtil.reportHaveNewVersion();
                // 策略有变化时保存策略和当前版本号，作为下次启动判断安装是否成功的标准
                UpdateAppBean bean = UpdateSpUtil.getUserAppJsonBean();
                // The bean is saved only when nothing is stored yet or the strategy id differs.
                // For example, stored "s1" and received "s2" overwrites both the bean and the
                // recorded version, while a repeated "s1" keeps the version recorded the first
                // time.
                if (bean == null || !TextUtils.equals(updateApp.getStrategy_id(), bean.getStrategy_id())) {
                    UpdateSpUtil.saveUpdateAppJsonBean(updateApp);
                    UpdateSpUtil.saveAppOldVersion();
                }
                // The mediator receives the bean before the listener is told true.
                mediator.syncConfigData(updateApp);
                configDialogListener.onShowUpdateDialog(true);
            }
        });
    }
}
