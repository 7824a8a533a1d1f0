/*
 * Forwards each call to the BanhaoProvider that DBTRouter supplies and returns its result
 * unchanged. The provider is looked up anew on every call. The list, strings and code all come
 * from that provider.
 */
package com.weltaria.common.helper;

import android.app.Activity;
import android.content.Context;

import com.lorlatra.annotation.router.DBTRouter;
import com.weltaria.route.banhao.BanhaoProvider;

import java.util.List;

public class BanhaoHelper {

    public static List<String> getBanhaoByPrivacy(Activity ctx) {
        BanhaoProvider banhaoProvider = DBTRouter.getInstance().getSingleProvider(BanhaoProvider.class);
        return banhaoProvider.getBanhaoByPrivacy(ctx);
    }

    public static String getBanhaoString() {
        BanhaoProvider banhaoProvider = DBTRouter.getInstance().getSingleProvider(BanhaoProvider.class);
        return banhaoProvider.getBanhaoString();
    }

    public static String getBanhaoInGame(Activity ctx) {
        BanhaoProvider banhaoProvider = DBTRouter.getInstance().getSingleProvider(BanhaoProvider.class);
        return banhaoProvider.getBanhaoInGame(ctx);
    }

    public static String getBanhaoCode() {
        BanhaoProvider banhaoProvider = DBTRouter.getInstance().getSingleProvider(BanhaoProvider.class);
        return banhaoProvider.getBanhaoCode();
    }

    /**
     * Accepts any Context, unlike the Activity-taking getters above, and only passes it on to
     * showBanhao.
     */
    public static void showBanhaoActivity(Context ctx) {
        BanhaoProvider banhaoProvider = DBTRouter.getInstance().getSingleProvider(BanhaoProvider.class);
        banhaoProvider.showBanhao(ctx);
    }
}
