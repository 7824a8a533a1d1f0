/*
 * initIds looks up the MiitProvider and keeps it in a static field. getOAID reads only that field,
 * so it returns null until initIds has run and found a provider.
 */
package com.common.common.helper;

import android.content.Context;

import com.common.route.miit.MiitProvider;
import com.fendarel.Router;

public class MiitHelper {
    private static MiitProvider miitProvider;
    public static void initIds(Context context) {
        miitProvider = Router.getInstance().getSingleProvider(MiitProvider.class);
        if (null != miitProvider) {
            miitProvider.initIds(context);
        }
    }

    public static String getOAID() {
        return null == miitProvider ? null : miitProvider.getOAID();
    }
}
