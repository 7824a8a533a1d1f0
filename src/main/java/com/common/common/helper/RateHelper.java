/*
 * Static wrappers that look up a RateProvider through Router on each call and show or dismiss its
 * rating dialog. Both calls are silently skipped when no provider is found.
 */
package com.common.common.helper;

import android.content.Context;

import com.common.route.rate.RateProvider;
import com.fendarel.Router;

public class RateHelper {
    private static String TAG = "RateHelper";

    public static void dismissRateDialog() {
        RateProvider rateProvider = Router.getInstance().getSingleProvider(RateProvider.class);
        if (rateProvider != null) {
            rateProvider.dismissRateDialog();
        }
    }

    /**
     * Does nothing when no provider exists, so the caller gets no sign that the dialog was not
     * shown.
     */
    public static void showRateDialog(Context context) {
        RateProvider rateProvider = Router.getInstance().getSingleProvider(RateProvider.class);
        if (rateProvider != null) {
            rateProvider.showRateDialog(context);
        }
    }
}
