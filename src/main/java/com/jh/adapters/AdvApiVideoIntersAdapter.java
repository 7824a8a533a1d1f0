/*
 * Adapts an InsertView video interstitial to the DAUVideoIntersAdapter lifecycle. startRequestAd
 * takes appid and pid from the comma-separated adIdVals and an api id from AdvApiAdapterConfig,
 * then on the UI thread creates the InsertView once and loads it. SDK events arrive through
 * mAdvDelegate and are passed on to the base class's notify methods. isLoaded asks the view
 * itself, and startShowAd attaches the view full-screen to the activity before showing it. The
 * isloaded flag, set on a successful receipt and cleared per request and by onFinishClearCache,
 * decides whether a close is reported.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.renralin.api.utils.AdvDelegate;
import com.renralin.api.view.InsertView;
import com.common.common.UserAppHelper;
import com.common.common.utils.CommonUtil;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.utils.DAULogger;

public class AdvApiVideoIntersAdapter extends DAUVideoIntersAdapter{
    public static final int ADPLAT_ID = 0;
    public static final boolean IS_VIDEO_INTERS = true;
    /**
     * Created on the first request and kept afterwards, so each later request only calls load()
     * again on the same view.
     */
    private InsertView instertitial;
    /**
     * Start time of the current request in milliseconds, used only to log how long a successful
     * load took.
     */
    private long time;
    private String TAG="Api Video Inters";
    /**
     * True only after onRecieveSuccess for the current request; onClosedAd reports a close only
     * while it is set.
     */
    private boolean isloaded = false;
    public AdvApiVideoIntersAdapter(Context ctx, DAUInterstitialConfig interstitialConfig, DAUAdPlatDistribConfig adPlatConfig, DAUInterstitialCoreListener listener) {
        super(ctx, interstitialConfig, adPlatConfig, listener);
    }
    private boolean checkImeiFail() {
        String imei = UserAppHelper.getIMEI();
        return !CommonUtil.checkIMEI(imei);
    }


    @Override
    public boolean startRequestAd() {
        // Rebuilt per request so each log line carries the current platform id.
        TAG = adPlatConfig.platId + "---Api Video Inters---";
        log( "广告开始");
        time = System.currentTimeMillis();
        isloaded = false;
        String adIdVals=adPlatConfig.adIdVals;
        String [] idArr = adIdVals.split(",");
        // Platform 521 ignores the configured ids and uses the literal pair "1","1"; platform 523
        // never requests.
        if(521 == adPlatConfig.platId){
            idArr = new String[]{"1","1"};
        }
        if(523 == adPlatConfig.platId){
            return false;
        }
        // For example "abc,42" gives appid "abc" and pid "42"; a value without a comma yields one
        // element and the request is refused.
        if(idArr.length<2){
            return false;
        }
        final String appid = idArr[0];
        final String pid = idArr[1];
        log( "appid : " + appid);
        log( "pid : " + pid);
        if(TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)) {
            return false;
        }
        // The context is cast to Activity here and in every callback, so a non-Activity context
        // would throw ClassCastException.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        // Uses the second entry of the id array returned for this platform id.
        final int apiId = AdvApiAdapterConfig.getApiIds(adPlatConfig.platId)[1];
        log( "apiId : " + apiId);

        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(instertitial == null) {
                    instertitial = new InsertView(ctx,apiId , appid, pid, mAdvDelegate);
                    instertitial.setRotate(false);
                }
                if (instertitial != null) {
                    instertitial.load();
                }
            }
        });
        // True only means the load was posted to the UI thread; the outcome arrives later through
        // mAdvDelegate.
        return true;
    }

    @Override
    public boolean isLoaded() {
        if(instertitial != null){
           // Readiness comes from the SDK view, not from the isloaded field.
           return instertitial.isLoadAds();
        }
        return false;
    }

    @Override
    public void startShowAd() {
        if(instertitial != null) {
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            // A view that already has a parent counts as on screen, so a repeated call adds and
            // shows nothing.
            ViewGroup viewGroup = (ViewGroup) instertitial.getParent();
            if(viewGroup == null) {
                ((Activity)ctx).addContentView(instertitial, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                instertitial.show();
            }
        }
    }

    @Override
    public void onFinishClearCache() {
        isloaded = false;
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        log(" onActivityResult");
        // The SDK view gets the result only when it exists and data is non-null; the base class
        // always receives it.
        if(instertitial!= null){
            if(data != null){
                instertitial.onActivityResult(requestCode,resultCode,data);
            }
        }
        super.onActivityResult(requestCode,resultCode,data);
    }

    AdvDelegate mAdvDelegate = new AdvDelegate() {

        @Override
        public void onSpreadPrepareClosed() {
            log( "SpreadPrepareClosed");
        }

        @Override
        public void onRecieveSuccess(View view) {
            // Results arriving while the activity is finishing are dropped, so neither success nor
            // failure is reported.
            if (ctx == null || ((Activity) ctx).isFinishing()) {

                return;
            }
            log("请求成功  " + (System.currentTimeMillis() - time));
            isloaded = true;
            notifyRequestAdSuccess();
        }

        @Override
        public void onRecieveFailed(View view, String s) {
            if (ctx == null || ((Activity) ctx).isFinishing()) {

                return;
            }
            log( "请求失败 " + s);
            notifyRequestAdFail(s);
        }

        @Override
        public void onDisplayed(View view) {
            log( "展示成功  ");
            notifyShowAd();
        }

        @Override
        public void onCompleted(View view) {

        }

        @Override
        public void onClosedAd(View view) {
            log("onClosedAd isloaded : " + isloaded );
            if (ctx == null || ((Activity) ctx).isFinishing()) {

                return;
            }
            // A close without a successful receipt in the current request is not reported.
            if(isloaded)
            {
                log( "关闭  ");
                notifyCloseAd();
            }
        }

        @Override
        public void onClicked(View view) {
            log( "点击  ");
            notifyClickAd();
        }
    };

    private void log(String msg) {
        DAULogger.LogDByDebug(TAG + msg);
    }

    @Override
    public void requestTimeOut() {
        log( "requestTimeOut");
    }
}
