package com.common.route.ge;

/**
 * Callback handed to GravityEngineProvider.initGe (may be null); no code in the checkout calls or
 * implements any member of it.
 */
public interface InitializeCallBack {
}
