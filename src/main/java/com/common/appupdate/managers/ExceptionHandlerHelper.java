/*
 * Holds one process-wide ExceptionHandler. The first non-null value passed to init is kept and
 * later init calls are ignored. getInstance returns null until then.
 */
package com.common.appupdate.managers;

import com.common.appupdate.listener.ExceptionHandler;

public class ExceptionHandlerHelper {

    private static ExceptionHandler instance;

    public static ExceptionHandler getInstance() {
        return instance;
    }

    public static void init(ExceptionHandler exceptionHandler) {
        if (instance == null) {
            synchronized (ExceptionHandlerHelper.class) {
                if (instance == null) {
                    instance = exceptionHandler;
                }
            }
        }
    }
}
