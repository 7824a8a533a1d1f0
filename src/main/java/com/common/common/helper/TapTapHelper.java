/*
 * Static wrappers that look up a TapTapProvider through Router on each call and forward login and
 * the evaluation prompt to it.
 */
package com.common.common.helper;

import android.content.Context;

import com.common.common.login.LoginDelegate;
import com.common.route.taptap.TapTapProvider;
import com.fendarel.Router;

public class TapTapHelper {
    /**
     * When no provider exists, the delegate is never called, unlike
     * PayManagerHelper.thirdUserLogin, which reports a failure.
     */
    public static void taptapLogin(LoginDelegate delegate) {
        TapTapProvider tapTapProvider = Router.getInstance().getSingleProvider(TapTapProvider.class);
        if (tapTapProvider != null) {
            tapTapProvider.taptapLogin(delegate);
        }
    }

    /**
     * Returns false when there is no provider, and otherwise returns whatever the provider
     * returns.
     */
    public static boolean showTapTapEvaluate(Context context) {
        TapTapProvider tapTapProvider = Router.getInstance().getSingleProvider(TapTapProvider.class);
        if (tapTapProvider != null) {
            return tapTapProvider.showTapTapEvaluate(context);
        }
        return false;
    }
}
