package cn.alletia.nga.ad;

import java.util.List;

/**
 * Stand-in for the NGA SDK's load listeners (see cn.alletia.nga.NGAdSdk).
 */
public class NGAdBase {
    public interface ExpressAdListener {
        void onExpressAdLoad(List<NGExpressAd> list);

        void onError(int code, String message);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(NGFullScreenVideoAd ad);

        void onFullScreenVideoCached(NGFullScreenVideoAd ad);
    }

    public interface SplashAdListener {
        void onSplashLoadSuccess(NGSplashAd ad);

        void onSplashRenderFail(NGSplashAd ad, NGAdError error);

        void onSplashRenderSuccess(NGSplashAd ad);

        void onSplashLoadFail(NGAdError error);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(NGRewardVideoAd ad);

        void onRewardVideoCached(NGRewardVideoAd ad);
    }
}
