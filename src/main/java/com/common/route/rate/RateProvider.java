/*
 * Pairs a show call that needs a Context with a dismiss call that takes none.
 */
package com.common.route.rate;

import android.content.Context;

import com.fendarel.service.IProvider;

/**
 * Contract for the rate-us dialog module, reached through the router.
 */
public interface RateProvider extends IProvider {
    void dismissRateDialog();

    void showRateDialog(Context context);
}
