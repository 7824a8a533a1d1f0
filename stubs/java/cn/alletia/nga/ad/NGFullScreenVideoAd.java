package cn.alletia.nga.ad;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Part of the NGA SDK stand-in (see cn.alletia.nga.NGAdSdk): a full-screen (interstitial) ad over
 * the activity; its video completes after 3 s, its close button ends it.
 */
public class NGFullScreenVideoAd {
    public interface FullScreenVideoAdInteractionListener {
        void onAdClose();

        void onAdShow();

        void onAdVideoBarClick();

        void onSkippedVideo();

        void onVideoComplete();
    }

    private final String codeId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private FullScreenVideoAdInteractionListener listener;
    private FrameLayout view;

    NGFullScreenVideoAd(String codeId) {
        this.codeId = codeId;
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showFullScreenVideoAd(Activity activity) {
        view = AdViews.panel(activity, Color.rgb(0xef, 0x6c, 0x00), "AD  interstitial " + codeId);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdVideoBarClick();
                }
            }
        });
        AdViews.cornerButton(view, "关闭").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.removeCallbacksAndMessages(null);
                getMediationManager().destroy();
                if (listener != null) {
                    listener.onAdClose();
                }
            }
        });
        AdViews.cover(activity, view);
        if (listener != null) {
            listener.onAdShow();
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onVideoComplete();
                }
            }
        }, 3000);
    }

    public NGMediationManager getMediationManager() {
        return new NGMediationManager(view);
    }
}
