/*
 * Shows or hides a logcat view through the LogcatProvider, which is looked up from the Router on
 * each call. Both methods do nothing when no provider is registered.
 */
package com.common.common.helper;

import com.common.route.logcat.LogcatProvider;
import com.fendarel.Router;

public class LogcatHelper {
    public static void showLogcatView() {
        // 获取服务
        LogcatProvider singleProvider = Router.getInstance().getSingleProvider(LogcatProvider.class);
        if (null != singleProvider) {
            singleProvider.showLogcatView();
        }
    }

    public static void hideLogcatView() {
        // 获取服务
        LogcatProvider singleProvider = Router.getInstance().getSingleProvider(LogcatProvider.class);
        if (null != singleProvider) {
            singleProvider.hideLogcatView();
        }
    }
}
