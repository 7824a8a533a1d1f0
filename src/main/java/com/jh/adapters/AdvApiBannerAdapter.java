/*
 * Banner adapter that loads a BannerView from the renralin API SDK into the container managed by
 * DAUBannerAdapter. startRequestAd parses the app id and placement id from adPlatConfig, then
 * builds and loads the view on the UI thread. The SDK reports back through mAdvDelegate, which
 * turns success, failure, close and click into the base class notify calls and adds the received
 * view. onFinishClearCache destroys the view, so the next request starts fresh.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.renralin.api.base.BaseView;
import com.renralin.api.utils.AdvDelegate;
import com.renralin.api.view.BannerView;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUBannerConfig;
import com.jh.listenser.DAUBannerCoreListener;
import com.jh.utils.DAULogger;

public class AdvApiBannerAdapter extends DAUBannerAdapter {
    public static final int ADPLAT_ID = 0;

    /**
     * Created only on the UI thread in startRequestAd and released in onFinishClearCache.
     */
    private BannerView banner;

    public AdvApiBannerAdapter(ViewGroup viewGroup, Context context, DAUBannerConfig adPlacementConfig, DAUAdPlatDistribConfig adPlatConfig, DAUBannerCoreListener datongAdNetworkCoreListener) {
        super(viewGroup, context, adPlacementConfig, adPlatConfig, datongAdNetworkCoreListener);
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }


    @Override
    public void requestTimeOut() {
        DAULogger.LogDByDebug("API Banner requestTimeOut");
        finish();
    }

    @Override
    public boolean startRequestAd() {

        DAULogger.LogDByDebug("------Api Banner广告开始");

        String idVals = adPlatConfig.adIdVals;
        // adIdVals is read as "appid,pid"; for example "100,200" gives appid "100" and pid "200".
        String[] ids = idVals.split(",");

        int MoliId = adPlatConfig.platId;
        // Platform id 521 ignores the configured ids and always uses the pair "1","1".
        if (521 == MoliId) {
            ids = new String[]{"1", "1"};
        }

        if (ids.length >= 1) {
            String appid = ids[0];
            String pid;
            if (ids.length >= 2) {
                pid = ids[1];
            } else {
                // With a single id such as "100", pid becomes empty and the check below rejects
                // the request.
                pid = "";
            }

            if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)) {
                return false;
            }

            // ctx is cast to Activity here and in every callback, so this adapter needs an
            // Activity context; any other Context would throw ClassCastException.
            if (this.ctx == null || ((Activity) this.ctx).isFinishing()) {
                return false;
            }

            int[] apiIds = AdvApiAdapterConfig.getApiIds(adPlatConfig.platId);
            // Only index 1 of the array returned by getApiIds is used as the SDK api id.
            int apiId = apiIds[1];
            DAULogger.LogDByDebug("apiId : " + apiId);
            if (this.ctx != null && !((Activity) this.ctx).isFinishing()) {
                ((Activity) this.ctx).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Construction and loading run later on the UI thread, so returning true
                        // only means the request was scheduled; the outcome arrives through
                        // mAdvDelegate.
                        banner = new BannerView(ctx, apiId, appid, pid, mAdvDelegate);
                        if (banner != null) {
                            banner.setRotate(false);
                            banner.showClose(false);
                            banner.load();
                        }
                    }
                });
                return true;
            }
        }
        return false;
    }

    @Override
    public void onFinishClearCache() {
        DAULogger.LogDByDebug("API Banner onFinishClearCache banner ： " + this.banner);
        if (banner != null) {
            banner.onDestroy();
            banner = null;
        }
    }

    AdvDelegate mAdvDelegate = new AdvDelegate() {
        @Override
        public void onClosedAd(View view) {
            if (ctx != null && !((Activity) ctx).isFinishing()) {
                DAULogger.LogDByDebug("API Banner 关闭  ");
                notifyCloseAd();
            }
        }

        @Override
        public void onRecieveFailed(View paramView, final String msg) {
            // Once the base class has flagged a timeout, a late failure is ignored.
            if (isTimeOut) {
                return;
            }

            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }

            DAULogger.LogDByDebug("API Banner 请求失败 " + msg);
            // The failure is reported 1000 ms later through a Handler bound to the calling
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

            DAULogger.LogDByDebug("API Banner 请求成功  paramView : " + paramView);
            // Success is notified before addAdView places the SDK view into the container.
            notifyRequestAdSuccess();
            addAdView(paramView);
        }


        @Override
        public void onDisplayed(View paramView) {
            if (!isTimeOut) {
                if (ctx == null || ((Activity) ctx).isFinishing()) {

                } else {

                }
            }
        }


        @Override
        public void onClicked(View paramView) {
            // Clicks are reported without the timeout or activity checks used by the load
            // callbacks.
            DAULogger.LogDByDebug("API Banner 点击  ");
            notifyClickAd();
        }

        @Override
        public void onCompleted(View view) {

        }

        @Override
        public void onSpreadPrepareClosed() {
            DAULogger.LogDByDebug("API Banner SpreadPrepareClosed");
        }

    };
}
