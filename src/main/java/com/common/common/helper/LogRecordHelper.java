/*
 * Forwards startRecord with the given context to the LogRecordProvider from the Router, and does
 * nothing if none is registered.
 */
package com.common.common.helper;

import android.content.Context;

import com.common.route.log.LogRecordProvider;
import com.fendarel.Router;

public class LogRecordHelper {
    public static void startRecord(Context context){
        // 获取服务
        LogRecordProvider singleProvider = Router.getInstance().getSingleProvider(LogRecordProvider.class);
        if (null != singleProvider) {
            singleProvider.startRecord(context);
        }
    }
}
