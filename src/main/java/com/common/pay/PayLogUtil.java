/*
 * Routes the pay module's debug lines to the common Logger under the given tag.
 */
package com.common.pay;

import com.common.common.utils.Logger;

/**
 * Log of the pay module.
 */
public class PayLogUtil {
    public static void LogD(String tag, String msg) {
        Logger.LogD(tag, msg);
    }
}
