/*
 * Singleton that holds a main and a backup ad configuration in static fields, so every caller,
 * such as BaseData through getConfig, sees the same values. readApiConfig parses a JSON file
 * obtained from ComAssetsFile.readFileContent into a ConfigRootBean with Gson. loadApiZip walks
 * the backup config's ad lists and has the downloader unpack a Chinese and an English resource zip
 * for each ad type.
 */
package com.renralin.api.config;

import android.content.Context;

import com.renralin.api.config.bean.AdsList;
import com.renralin.api.config.bean.ConfigRootBean;
import com.renralin.api.file.ComAssetsFile;
import com.renralin.api.file.DownLoaderUtil;
import com.renralin.api.utils.Logger;
import com.renralin.api.utils.RequestUtil;
import com.common.common.UserAppHelper;
import com.google.gson.Gson;

import java.util.List;

public class ApiAdsManager {
    private static final String KEY_API_UPDATE_VERSION = "key_api_update_version";
    private static final String KEY_API_FIRST_LOAD = "key_api_first_load";
    private static ApiAdsManager instance;
    RequestUtil requestUtil;
    DownLoaderUtil mDownLoaderUtil;
    private static ConfigRootBean mApiConfig;
    private static ConfigRootBean mApiBackupConfig;
    private static final String TAG = "API AdsManager";

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static ApiAdsManager getInstance() {
        if (instance == null) {
            synchronized (ApiAdsManager.class) {
                if (instance == null) {
                    instance = new ApiAdsManager();
                }
            }
        }
        return instance;
    }

    public void initSDK(Context ctx) {
    }

    /**
     * Needs mApiBackupConfig and mDownLoaderUtil to be set. The download counter is reset to 0
     * before unpacking, and each target name is the ad type plus a language suffix, e.g. type
     * "banner" gives "banner_zh" and "banner_en".
     */
    private void loadApiZip(Context ctx) {
        List<AdsList> adsLists = mApiBackupConfig.getAdsList();
        if(adsLists == null || adsLists.size() < 1) {
            return;
        }
        mDownLoaderUtil.setDownLoadValue(0);
        for (int i = 0; i < adsLists.size(); i++) {
            AdsList adsList = adsLists.get(i);
            mDownLoaderUtil.unPackLoadZip(ctx, adsList.getResUrlCn(), adsList.getAdType() + ComAssetsFile._ZH);
            mDownLoaderUtil.unPackLoadZip(ctx, adsList.getResUrlEn(), adsList.getAdType() + ComAssetsFile._EN);
        }
    }

    private void initRequestUtil(Context ctx) {
        requestUtil = new RequestUtil();
        requestUtil.initParams(ctx);
    }


    private void initLocalImg(Context ctx) {
        ComAssetsFile.initZipFile(ctx);
    }

    /**
     * The context is ignored; the current static value is returned and may be null.
     */
    public ConfigRootBean getConfig(Context ctx) {
        return mApiConfig;
    }

    public ConfigRootBean getBackupConfig(Context ctx) {
        return mApiBackupConfig;
    }


    /**
     * Any failure while reading or parsing is logged and turned into null, so callers must
     * null-check the result.
     */
    private ConfigRootBean readApiConfig(Context ctx, String apiJsonFirebase) {
        Gson gson = new Gson();
        try {
            String apiConfigStr = ComAssetsFile.readFileContent(ctx, apiJsonFirebase);
            ConfigRootBean configRootBean = gson.fromJson(apiConfigStr, ConfigRootBean.class);
            return configRootBean;
        } catch (Exception e) {
            Logger.LogD(TAG, "readApiConfig e : " + e.getMessage());
        }
        return null;
    }

    private boolean isShenheOpen(Context context) {
        boolean isOpen = false;
        if (context != null) {
            int designMode = UserAppHelper.getDesignMode(context);
            if (designMode == 1) {
                isOpen = true;
                Logger.LogD(TAG, "isShenheOpen shenhe 1 ");
            }
        }

        return isOpen;
    }
}
