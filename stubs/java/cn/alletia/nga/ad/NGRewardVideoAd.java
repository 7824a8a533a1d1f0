package cn.alletia.nga.ad;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Part of the NGA SDK stand-in (see cn.alletia.nga.NGAdSdk): a rewarded video over the activity.
 * It plays 5 s (counting down), then completes and grants the reward; only then its close button
 * appears.
 */
public class NGRewardVideoAd {
    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onSkippedVideo();

        void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo);
    }

    private static final int PLAY_SECONDS = 5;
    private final String codeId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RewardAdInteractionListener listener;
    private FrameLayout view;
    private TextView button;
    private int left = PLAY_SECONDS;

    NGRewardVideoAd(String codeId) {
        this.codeId = codeId;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        view = AdViews.panel(activity, Color.rgb(0x6a, 0x1b, 0x9a), "AD  rewarded video " + codeId);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdVideoBarClick();
                }
            }
        });
        button = AdViews.cornerButton(view, left + " s");
        AdViews.cover(activity, view);
        if (listener != null) {
            listener.onAdShow();
        }
        handler.postDelayed(tick, 1000);
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            left--;
            if (left > 0) {
                button.setText(left + " s");
                handler.postDelayed(this, 1000);
                return;
            }
            if (listener != null) {
                listener.onVideoComplete();
                listener.onRewardArrived(true, 0, new Bundle());
            }
            button.setText("关闭");
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new NGMediationManager(view).destroy();
                    if (listener != null) {
                        listener.onAdClose();
                    }
                }
            });
        }
    };
}
