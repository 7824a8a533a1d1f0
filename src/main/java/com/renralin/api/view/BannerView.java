/*
 * Gives BaseView the ad type "ban" and sizes the banner's root layout. Loading and showing are
 * left to BaseView.
 */
package com.renralin.api.view;

import android.content.Context;
import android.widget.RelativeLayout;

import com.renralin.api.base.BaseView;
import com.renralin.api.utils.AdvDelegate;
import com.renralin.api.utils.RequestUtil;

/**
 * Banner ad: a strip of the container's width, 50 dp high; shown as soon as it is filled.
 */
public class BannerView extends BaseView {
    private static final String ADAPTERTYPE = "ban";

    public BannerView(Context context, int apiId, String appId, String posId, AdvDelegate delegate) {
        super(context, ADAPTERTYPE, apiId, appId, posId, delegate);
    }

    protected void addRootView(RelativeLayout layout) {
        // The height goes through RequestUtil.changeDensity, so it is given in dp; the width
        // follows the parent.
        addView(layout, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, RequestUtil.changeDensity(ctx, 50)));
    }
}
