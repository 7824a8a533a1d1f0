/*
 * Routes share requests to the first ShareAdapterProvider registered with Router whose
 * matchShareType accepts the type. init first initialises every registered adapter.
 */
package com.common.component;

import com.common.common.utils.Logger;
import com.common.game.UserGameHelper;
import com.common.route.share.ShareProvider;
import com.common.share.ShareAdapterProvider;
import com.fendarel.Router;

public class ShareProviderImpl implements ShareProvider {

    public static final String TAG = "COM-ShareProviderImpl";

    @Override
    public void init() {
        for (ShareAdapterProvider shareProvider : Router.getInstance().getMultiplyProviders(ShareAdapterProvider.class)) {
            shareProvider.init();
        }
    }

    /**
     * Providers are fetched again on each call and scanned in Router's order, so the first match
     * wins and null means none matched.
     */
    private ShareAdapterProvider getAdapter(int type) {
        for (ShareAdapterProvider shareProvider : Router.getInstance().getMultiplyProviders(ShareAdapterProvider.class)) {
            if (shareProvider.matchShareType(type)) {
                return shareProvider;
            }
        }
        return null;
    }

    @Override
    public void shareApp(int type, String title, String text, String targetUrl, String[] imgUrl, int from) {
        // The from argument is dropped, so both overloads behave the same.
        shareApp(type, title, text, targetUrl, imgUrl);
    }

    @Override
    public void shareApp(int type, String title, String text, String targetUrl, String[] imgUrl) {
        ShareAdapterProvider adapter = getAdapter(type);
        if (adapter == null) {
            Logger.LogD(TAG, "type \u4e0d\u652f\u6301");
            // An unsupported type still completes the share flow by reporting 0 to
            // UserGameHelper.afterShareApp.
            UserGameHelper.afterShareApp(0);
        } else {
            adapter.shareApp(type, title, text, targetUrl, imgUrl);
        }
    }

}
