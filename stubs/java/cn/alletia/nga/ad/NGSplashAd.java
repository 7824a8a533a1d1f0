package cn.alletia.nga.ad;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Part of the NGA SDK stand-in (see cn.alletia.nga.NGAdSdk): a splash ad. Once its view is on
 * screen it counts down 5 s (the skip button shows the seconds left) and closes at 0 or on skip.
 */
public class NGSplashAd {
    public interface SplashAdListener {
        void onSplashAdShow(NGSplashAd ad);

        void onSplashAdClick(NGSplashAd ad);

        void onSplashAdClose(NGSplashAd ad, int closeType);
    }

    private static final int SHOW_SECONDS = 5;
    private final FrameLayout view;
    private final TextView skip;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SplashAdListener listener;
    private int left = SHOW_SECONDS;
    private boolean closed;

    NGSplashAd(Context context, String codeId) {
        view = AdViews.panel(context, Color.rgb(0x2e, 0x7d, 0x32), "AD  splash " + codeId);
        skip = AdViews.cornerButton(view, "跳过 " + left);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSplashAdClick(NGSplashAd.this);
                }
            }
        });
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close(1);
            }
        });
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (listener != null) {
                    listener.onSplashAdShow(NGSplashAd.this);
                }
                handler.postDelayed(tick, 1000);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                handler.removeCallbacks(tick);
            }
        });
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            left--;
            skip.setText("跳过 " + left);
            if (left <= 0) {
                close(2);
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    private void close(int type) {
        if (closed) {
            return;
        }
        closed = true;
        handler.removeCallbacks(tick);
        if (listener != null) {
            listener.onSplashAdClose(this, type);
        }
    }

    public void setSplashAdListener(SplashAdListener listener) {
        this.listener = listener;
    }

    public View getSplashView() {
        return view;
    }

    public NGMediationManager getMediationManager() {
        return new NGMediationManager(view);
    }
}
