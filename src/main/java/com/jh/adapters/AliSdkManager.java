/*
 * A process-wide singleton that initialises and starts NGAdSdk once and passes the result to every
 * adapter waiting on it. init moves the call to the main thread, and initReal queues the caller's
 * listener; while a start-up is in flight (isRequesting), later callers are only queued. When SDK
 * init and then start both succeed, isInit is set, and notifyInitCallback posts the result to all
 * queued listeners and clears the list. Once isInit is true, later calls skip the SDK and report
 * success at once. buildConfig supplies the app id and a controller that hands over device
 * identifiers from DevicesUtils and answers false to each isCanUse check.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import cn.alletia.nga.NGAdSdk;
import cn.alletia.nga.config.NGAdConfig;
import cn.alletia.nga.config.NGCustomController;

import com.common.common.UserAppHelper;
import com.common.common.utils.DevicesUtils;
import com.jh.utils.DAULogger;

import java.util.ArrayList;
import java.util.List;

public class AliSdkManager {
    /**
     * True from the start of an SDK start-up until notifyInitCallback or the already-initialised
     * branch clears it; while it is set, callers are only queued.
     */
    private volatile boolean isRequesting = false;
    /**
     * A plain ArrayList with no locking; init routes initReal onto the main thread, and
     * notifyInitCallback walks the list there, so callers should go through init.
     */
    private List<OnAliInitListener> listenerList = new ArrayList<>();
    private volatile boolean isInit = false;
    /**
     * volatile is what lets the double-checked locking in getInstance publish a fully built
     * instance.
     */
    private static volatile AliSdkManager mSdkManager = null;
    private Handler handler;
    /**
     * Static and false by default, so personalised ads are limited until setPersonalize(true) is
     * called.
     */
    private static boolean personalize;
    private static final String TAG = "AliSdkManager ";

    private void log(String msg){
        DAULogger.LogDByDebug(TAG + msg);
    }
    private static NGAdConfig buildConfig(Context context, String appId) {
        return new NGAdConfig.Builder()
                .setAppId(appId)
                .setAppName("APP测试媒体")
                .setCustomController(new NGCustomController() {
                    @Override
                    public boolean isLimitPersonalAds() {
                        // personalize is the user's consent to personalised ads; the SDK is asked to
                        // limit them when it is not given.
                        return !personalize;
                    }

                    @Nullable
                    @Override
                    public String getMacAddress() {
                        // Each identifier is fetched from DevicesUtils when the SDK asks for it
                        // and may be null, as the annotations allow.
                        return DevicesUtils.getLocalMacAddress(UserAppHelper.curApp());
                    }

                    @Nullable
                    @Override
                    public String getDevImei() {
                        return DevicesUtils.getIMEI();
                    }


                    @Nullable
                    @Override
                    public String getAndroidId() {
                        return DevicesUtils.getAndroidId();
                    }

                    @Nullable
                    @Override
                    public String getDevOaid() {
                        return DevicesUtils.getOAID();
                    }

                    @Override
                    public boolean alist() {
                        return false;
                    }

                    // This and the checks below all return false, so none of the SDK's isCanUse
                    // checks is granted; identifiers reach the SDK only through the getters above.
                    @Override
                    public boolean isCanUseLocation() {
                        return false;
                    }

                    @Override
                    public boolean isCanUsePermissionRecordAudio() {
                        return false;
                    }

                    @Override
                    public boolean isCanUseWriteExternal() {
                        return false;
                    }

                    @Override
                    public boolean isCanUseAndroidId() {
                        return false;
                    }

                    @Override
                    public boolean isCanUseWifiState() {
                        return false;
                    }

                    @Override
                    public boolean isCanUsePhoneState() {
                        return false;
                    }

                    @Override
                    public boolean isCanUseOaid() {
                        return false;
                    }



                })
                .setDebug(false)
                .build();
    }
    interface OnAliInitListener{
        void onInitSucceed();
        void onInitFail();
    }
    static long closeBannerTime = 0L;
    public AliSdkManager(){
        // Bound to the main looper, so the posted init callbacks and the rerouted init calls
        // always run on the main thread, whatever thread the SDK calls back on.
        handler = new Handler(Looper.getMainLooper());
    }
    public static AliSdkManager getInstance(){
        if (mSdkManager == null){
            synchronized (AliSdkManager.class){
                if (mSdkManager == null){
                    mSdkManager = new AliSdkManager();
                }
            }
        }
        return mSdkManager;
    }

    private void notifyInitCallback(final boolean is){
        // The in-flight flag is cleared at once, while the listeners run later in the posted task;
        // the list is then emptied, so each queued listener hears one result.
        isRequesting = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A null entry is skipped; initReal only queues non-null listeners.
                for (OnAliInitListener listener : listenerList){
                    if (listener != null){
                        if (is){
                            listener.onInitSucceed();
                        }else{
                            listener.onInitFail();
                        }
                    }
                }
                listenerList.clear();

            }
        });
    }

    public static void setPersonalize(boolean isTrue) {
        personalize = isTrue;
    }

    public void init(Context context,String appid){
        init(context,appid,null);
    }
    public void initReal(Context ctx, final String appID, OnAliInitListener listener){
        // Only the first caller starts the work; a caller arriving during an attempt falls to the
        // else branch and is queued for that attempt's result.
        if (isRequesting == false) {
            isRequesting = true;
            if (listener != null){
                listenerList.add(listener);
            }
            if (ctx != null && !TextUtils.isEmpty(appID)) {
                final Context context = ctx;
                Activity activity = null;
                if (UserAppHelper.getTopAct() != null && UserAppHelper.getTopAct() instanceof Activity) {
                    activity = (Activity) UserAppHelper.getTopAct();
                }
                // Checked after the top Activity, so the main Activity wins whenever both are
                // available.
                if (UserAppHelper.getInstance().getMainAct() != null && UserAppHelper.getInstance().getMainAct() instanceof Activity) {
                    activity = (Activity) UserAppHelper.getInstance().getMainAct();
                }
                // If no Activity is available, the queued listeners are notified with failure and
                // a later call may try again.
                if (activity == null ){
                    // Without an Activity, every queued listener is failed and the flag is
                    // cleared, so a later call can try again.
                    notifyInitCallback(false);
                    return;
                }
                if (!isInit) {
                    // Start-up has two stages: start is called only after init succeeds, and
                    // isInit becomes true only when start also succeeds; a failure at either stage
                    // fails all queued listeners.
                    NGAdSdk.init(activity, buildConfig(context, appID), new NGAdSdk.Callback() {
                        @Override
                        public void success() {
                            log("初始化成功");
                            NGAdSdk.start(new NGAdSdk.Callback() {
                                @Override
                                public void success() {
                                    log("start success");
                                    isInit = true;

                                    notifyInitCallback(isInit);
                                }

                                @Override
                                public void fail(int code, String message) {
                                    log("fail:  code = " + code + " msg = " + message);
                                    isInit = false;
                                    notifyInitCallback(isInit);
                                }
                            });
                        }

                        @Override
                        public void fail(int code, String message) {
                            log("初始化失败");
                            isInit = false;
                            notifyInitCallback(isInit);
                        }
                    });
                }else{
                    // Already started: queued listeners are told of success straight away on this
                    // thread, not posted.
                    isRequesting = false;
                    for (OnAliInitListener listener1 : listenerList){
                        if (listener1 != null){
                            listener1.onInitSucceed();
                        }
                    }
                    listenerList.clear();
                }
            }
        }else{
            if (listener != null){
                listenerList.add(listener);
            }
        }
    }

    public boolean isInit() {
        return isInit;
    }

    /**
     * Lets adapters mark the SDK as ready; AliSplashAdapter calls it with true after init reports
     * success.
     */
    public void setInit(boolean init) {
        isInit = init;
    }

    public void init(final Context ctx, final String appID, final OnAliInitListener listener) {
        // Calls already on the main thread run at once; any other thread posts to the main-thread
        // handler, so initReal and the listener list stay on one thread.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            initReal(ctx,appID,listener);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    initReal(ctx,appID,listener);
                }
            });
        }
    }
}
