/*
 * Application-level hook that runs at app start and again on every resume. Depending on the
 * HideLocalApi flag, it either deletes the locally cached API ad assets or initialises
 * ApiAdsManager.
 */
package com.jh.adapters;

import android.app.Application;
import android.content.Context;

import com.renralin.api.config.ApiAdsManager;
import com.renralin.api.file.ComAssetsFile;
import com.common.common.ConstantReader;
import com.jh.utils.DAULogger;

public class AdvApiApp extends DAUAdsApp {
    private static String TAG = "AdvApiApp";

    /**
     * 判断是否隐藏自己的api
     */
    private void initApiSdk(Context context) {
        // The flag defaults to false, so the SDK is initialised unless HideLocalApi is set, and
        // the flag is read again on each call.
        if (ConstantReader.getAdsContantValueBool("HideLocalApi", false)) {
            ComAssetsFile.deleteOldSource();
        } else {
            ApiAdsManager.getInstance().initSDK(context);
        }
    }

    @Override
    public void initApp(Application application) {
        DAULogger.LogD(TAG + " initApp");
        initApiSdk(application.getBaseContext());
    }

    @Override
    public void onResume(Context ctx) {
        DAULogger.LogD(TAG + " onResume");
        initApiSdk(ctx);
    }
}
