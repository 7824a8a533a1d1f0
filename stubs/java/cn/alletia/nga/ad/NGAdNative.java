package cn.alletia.nga.ad;

import android.content.Context;

import cn.alletia.nga.NGAdSdk;
import cn.alletia.nga.config.AdPlacement;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the NGA SDK stand-in (see cn.alletia.nga.NGAdSdk): loads the ads of a placement and
 * answers after the network delay, with the ad or with error 20001 (no fill).
 */
public class NGAdNative {
    static final int NO_FILL = 20001;
    private final Context context;

    public NGAdNative(Context context) {
        this.context = context;
    }

    /**
     * The timeout argument is never read, so even a stub delay far beyond it still ends in success
     * or no fill. The real SDK fails the load once the timeout passes.
     */
    public void loadSplashAd(final AdPlacement placement, final NGAdBase.SplashAdListener listener, int timeout) {
        NGAdSdk.post(new Runnable() {
            @Override
            public void run() {
                if (!NGAdSdk.canFill(placement.getCodeId())) {
                    listener.onSplashLoadFail(new NGAdError(NO_FILL, "no fill"));
                    return;
                }
                NGSplashAd ad = new NGSplashAd(context, placement.getCodeId());
                listener.onSplashLoadSuccess(ad);
                listener.onSplashRenderSuccess(ad);
            }
        });
    }

    public void loadBannerExpressAd(final AdPlacement placement, final NGAdBase.ExpressAdListener listener) {
        NGAdSdk.post(new Runnable() {
            @Override
            public void run() {
                if (!NGAdSdk.canFill(placement.getCodeId())) {
                    listener.onError(NO_FILL, "no fill");
                    return;
                }
                List<NGExpressAd> ads = new ArrayList<NGExpressAd>();
                ads.add(new NGExpressAd(context, placement));
                listener.onExpressAdLoad(ads);
            }
        });
    }

    public void loadFullScreenVideoAd(final AdPlacement placement, final NGAdBase.FullScreenVideoAdListener listener) {
        NGAdSdk.post(new Runnable() {
            @Override
            public void run() {
                if (!NGAdSdk.canFill(placement.getCodeId())) {
                    listener.onError(NO_FILL, "no fill");
                    return;
                }
                NGFullScreenVideoAd ad = new NGFullScreenVideoAd(placement.getCodeId());
                listener.onFullScreenVideoAdLoad(ad);
                listener.onFullScreenVideoCached(ad);
            }
        });
    }

    public void loadRewardVideoAd(final AdPlacement placement, final NGAdBase.RewardVideoAdListener listener) {
        NGAdSdk.post(new Runnable() {
            @Override
            public void run() {
                if (!NGAdSdk.canFill(placement.getCodeId())) {
                    listener.onError(NO_FILL, "no fill");
                    return;
                }
                NGRewardVideoAd ad = new NGRewardVideoAd(placement.getCodeId());
                listener.onRewardVideoAdLoad(ad);
                listener.onRewardVideoCached(ad);
            }
        });
    }
}
