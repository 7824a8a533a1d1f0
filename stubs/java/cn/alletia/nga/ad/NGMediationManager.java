package cn.alletia.nga.ad;

import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the NGA SDK's per-ad manager (see cn.alletia.nga.NGAdSdk): destroy takes the ad's
 * view off the screen.
 */
public class NGMediationManager {
    private final View view;

    NGMediationManager(View view) {
        this.view = view;
    }

    public void destroy() {
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
