/*
 * Interstitial adapter that loads an InsertView from the renralin API SDK and shows it full screen
 * over the host Activity. startRequestAd parses the app and placement ids, then on the UI thread
 * creates the view, optionally sizes its close button from adPlatConfig, and loads it.
 * mAdvDelegate sets isloaded on success and forwards load, display, click and close events to the
 * base class. startShowAd attaches the loaded view to the Activity content, and onFinishClearCache
 * resets isloaded and destroys the view.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.renralin.api.base.BaseView;
import com.renralin.api.utils.AdvDelegate;
import com.renralin.api.view.InsertView;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.utils.DAULogger;

public class AdvApiInterstitialAdapter extends DAUInterstitialAdapter {
    public static final int ADPLAT_ID = 0;
    /**
     * Start time of the current request, used only to log load latency in milliseconds.
     */
    private long time;
    private InsertView instertitial;
    /**
     * Rewritten at each request so log lines are prefixed with the platform id, e.g. "102---Api
     * Inters---".
     */
    private String TAG = "Api Inters ";


    public AdvApiInterstitialAdapter(Context tContext, DAUInterstitialConfig adPlacementConfig,
                                     DAUAdPlatDistribConfig adPlatConfig, DAUInterstitialCoreListener netWorkCoreListener) {
        super(tContext, adPlacementConfig, adPlatConfig, netWorkCoreListener);
    }

    private void log(String msg) {
        DAULogger.LogDByDebug(TAG + msg);
    }

    @Override
    public boolean isLoaded() {
        // Readiness is taken from the SDK view itself rather than from isloaded.
        if (instertitial != null) {
            return instertitial.isLoadAds();
        } else {
            return false;
        }
    }

    @Override
    public void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent) {
        log(" onActivityResult");
        // The result is forwarded to the SDK view only when an Intent came back; the base class
        // receives it in every case.
        if (instertitial != null && paramIntent != null) {
            instertitial.onActivityResult(paramInt1, paramInt2, paramIntent);
        }

        super.onActivityResult(paramInt1, paramInt2, paramIntent);
    }


    @Override
    public void onFinishClearCache() {
        isloaded = false;
        if (null != instertitial) {
            instertitial.onDestroy();
            instertitial = null;
        }
    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
        finish();
    }

    /**
     * Set only by a successful load and cleared at each new request and on cleanup; close events
     * are forwarded only while it is true.
     */
    private boolean isloaded = false;

    @Override
    public boolean startRequestAd() {

        TAG = adPlatConfig.platId + "---Api Inters---";
        log("广告开始");
        time = System.currentTimeMillis();
        isloaded = false;
        String idVals = adPlatConfig.adIdVals;
        String[] ids = idVals.split(",");
        int MoliId = adPlatConfig.platId;

        // Platform id 521 always uses the pair "1","1", and 523 is refused right after.
        if (521 == MoliId) {
            ids = new String[]{"1", "1"};
        }

        if (523 == MoliId) {
            return false;
        }

        // Unlike the banner adapter, both an app id and a placement id must be present, so "100"
        // alone returns false.
        if (ids.length >= 2) {
            String appid = ids[0];
            String pid = ids[1];

            log("appid : " + appid);
            log("pid : " + pid);
            if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)) {
                return false;
            }

            if (this.ctx == null || ((Activity) this.ctx).isFinishing()) {
                return false;
            }
            int[] apiIds = AdvApiAdapterConfig.getApiIds(adPlatConfig.platId);
            int apiId = apiIds[1];
            log("apiId : " + apiId);

            if (this.ctx != null && !((Activity) this.ctx).isFinishing()) {
                ((Activity) this.ctx).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Everything below runs on the UI thread, so true is returned before the
                        // view exists; load results come through mAdvDelegate.
                        instertitial = new InsertView(ctx, apiId, appid, pid, mAdvDelegate);
                        if (instertitial != null) {
                            instertitial.setRotate(false);
                        }
                        DisplayMetrics displayMetrics = new DisplayMetrics();
                        WindowManager manager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
                        manager.getDefaultDisplay().getMetrics(displayMetrics);
                        // The close-button width in clsbtnSize is in dp and is converted to pixels
                        // with rounding: "30,30" at density 2.0 gives 30 * 2 + 0.5 = 60.5,
                        // truncated to 60 px.
                        final float scale = displayMetrics.density;
                        String clsSize =adPlatConfig.clsbtnSize;
                        log(" adPlatConfig.clsbtnPosition : " + adPlatConfig.clsbtnPosition);
                        // A close-button position of 0 skips this block, and only the first size
                        // entry is used.
                        if (adPlatConfig.clsbtnPosition != 0 && clsSize != null) {
                            String[] sizes = clsSize.split(",");
                            int widthPx = 0;
                            double width = 0;
                            try {
                                width = Double.parseDouble(sizes[0]);
                                if (width != 0) {
                                    widthPx = (int) ((width * scale) + 0.5);
                                }
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                                log(" parseDouble failed" + e);
                            }
                            log(" width : " + widthPx + "  adPlatConfig.clsbtnPosition : " + adPlatConfig.clsbtnPosition);
                            if (instertitial != null) {
                                instertitial.setClsBtn(adPlatConfig.clsbtnPosition, widthPx);
                            }
                        }

                        if (instertitial != null) {
                            instertitial.load();
                        }
                    }
                });
                return true;
            }
        }
        return false;
    }

    @Override
    public void startShowAd() {
        if (this.instertitial != null && this.ctx != null && !((Activity) this.ctx).isFinishing()) {
            // A view that already has a parent is left as it is, so a second call does not add it
            // to the Activity again.
            if (this.instertitial.getParent() instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) this.instertitial.getParent();
                if (viewGroup != null) {
                    return;
                }
            }

            // -1 is MATCH_PARENT, so the interstitial fills the Activity content area.
            ViewGroup.LayoutParams localLayoutParams = new ViewGroup.LayoutParams(-1, -1);
            ((Activity) this.ctx).addContentView(this.instertitial, localLayoutParams);
            this.instertitial.show();
        }
    }

    AdvDelegate mAdvDelegate = new AdvDelegate() {
        @Override
        public void onClosedAd(View paramView) {
            log("onClosedAd isloaded : " + isloaded);
            // A close from a view that never loaded successfully is not reported.
            if (ctx != null && !((Activity) ctx).isFinishing() && isloaded) {
                log("关闭  ");
                notifyCloseAd();

            }
        }

        @Override
        public void onRecieveFailed(View paramView, final String msg) {
            if (isTimeOut) {
                return;
            }

            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }

            log("请求失败 " + msg);
            // The failure reaches the base class 1000 ms later through a Handler on the calling
            // thread's Looper.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    notifyRequestAdFail(msg);
                }
            }, 1000);
        }

        @Override
        public void onRecieveSuccess(View paramView) {
            if (isTimeOut) {
                return;
            }

            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }

            isloaded = true;
            log("请求成功  " + (System.currentTimeMillis() - time));
            notifyRequestAdSuccess();
        }


        @Override
        public void onDisplayed(View paramView) {
            log("展示成功  ");
            // Display and click are forwarded without checking isTimeOut or the Activity state.
            notifyShowAd();
        }


        @Override
        public void onClicked(View paramView) {
            log("点击  ");
            notifyClickAd();
        }

        @Override
        public void onCompleted(View paramView) {

        }

        @Override
        public void onSpreadPrepareClosed() {
            log("SpreadPrepareClosed");
        }

    };
}
