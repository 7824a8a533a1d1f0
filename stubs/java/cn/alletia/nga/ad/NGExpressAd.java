package cn.alletia.nga.ad;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.alletia.nga.config.AdPlacement;
import cn.alletia.nga.dislike.NGAdDislike;

/**
 * Part of the NGA SDK stand-in (see cn.alletia.nga.NGAdSdk): a banner (express) ad of the
 * placement's size; it reports its show once on screen and its clicks.
 */
public class NGExpressAd {
    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);
    }

    private FrameLayout view;
    private ExpressAdInteractionListener listener;

    NGExpressAd(Context context, AdPlacement placement) {
        // the express view holds the coloured panel, as the SDK's view holds its rendered ad
        view = new FrameLayout(context);
        view.addView(AdViews.panel(context, Color.rgb(0x15, 0x65, 0xc0), "AD  banner " + placement.getCodeId()),
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.setLayoutParams(new ViewGroup.LayoutParams(placement.getWidth(), placement.getHeight()));
        view.setMinimumWidth(placement.getWidth());
        view.setMinimumHeight(placement.getHeight());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClicked(v, 1);
                }
            }
        });
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (listener != null) {
                    listener.onAdShow(v, 1);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDislikeCallback(Activity activity, NGAdDislike.DislikeInteractionCallback callback) {
    }

    public void uploadDislikeEvent(String event) {
    }

    public View getExpressAdView() {
        return view;
    }

    public void destroy() {
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        view = null;
        listener = null;
    }
}
