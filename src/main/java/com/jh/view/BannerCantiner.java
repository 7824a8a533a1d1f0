/*
 * Keeps the point of the latest press inside the container, recorded before normal interception
 * runs, so it is still readable after the touch ends.
 */
package com.jh.view;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * Container of the banner ad: the banner adapter puts its view in it, and it keeps where the last
 * touch went down (for the reported click position).
 */
public class BannerCantiner extends RelativeLayout {
    private float banner_X;
    private float banner_Y;

    public BannerCantiner(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN updates the point, relative to this container; moves and releases leave
        // it unchanged.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            banner_X = ev.getX();
            banner_Y = ev.getY();
        }
        return super.onInterceptTouchEvent(ev);
    }

    public float getBanner_X() {
        return banner_X;
    }

    public float getBanner_Y() {
        return banner_Y;
    }
}
