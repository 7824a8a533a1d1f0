/*
 * Router contract with two calls that show or hide the log view.
 */
package com.common.route.logcat;

import com.fendarel.service.IProvider;

/**
 * Contract for the on-screen logcat view module, reached through the router.
 */
public interface LogcatProvider extends IProvider {
    void hideLogcatView();

    void showLogcatView();
}
