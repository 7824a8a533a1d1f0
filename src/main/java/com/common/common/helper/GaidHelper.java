/*
 * Holds the GaidProvider that initGaid finds. getGAID returns null until initGaid has run with a
 * provider present, so initGaid must be called first.
 */
package com.common.common.helper;

import com.common.route.gaid.GaidProvider;
import com.fendarel.Router;

public class GaidHelper {
    private static GaidProvider gaidProvider;

    public static void initGaid() {
        gaidProvider = Router.getInstance().getSingleProvider(GaidProvider.class);
        if (gaidProvider != null) {
            gaidProvider.initGaid();
        }
    }

    public static String getGAID() {
        return gaidProvider != null ? gaidProvider.getGAID() : null ;
    }
}
