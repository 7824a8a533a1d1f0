/*
 * Creates pool threads that share one uncaught-exception handler. The handler prints the stack
 * trace and, when not in debug mode, uploads the failure message through Config. A factory with an
 * empty or null name numbers its threads cmwm-0, cmwm-1, and so on; a named factory gives every
 * thread that same name.
 */
package com.common.common.workmanager;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.common.common.workmanager.init.Config;

import java.util.HashMap;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * @Desc: 线程管理.
 */
class CMThreadFactory implements ThreadFactory {
    private String name;
    private AtomicInteger threadNum;
    private Thread.UncaughtExceptionHandler uncaughtExceptionHandler;

    public CMThreadFactory() {
        this(null);
    }

    public CMThreadFactory(String name) {
        // The handler reads the name field when the failure happens, so a numbered factory reports
        // its most recently generated name.
        uncaughtExceptionHandler = (t, e) -> {
            if (!Config.sDebug) {
                HashMap<String, Object> map = new HashMap<>(1);
                map.put("exception", this.name + " catch exception: " + e.getMessage());
                Config.upload(map);
            }
            e.printStackTrace();
        };
        if (TextUtils.isEmpty(name)) {
            threadNum = new AtomicInteger(0);
        }
        this.name = name;
    }

    @Override
    public Thread newThread(@NonNull Runnable runnable) {
        if (null != threadNum) {
            // getAndIncrement keeps the numbers unique across concurrent calls, but the shared
            // name field is overwritten each time.
            name = "cmwm-" + threadNum.getAndIncrement();
        }
        // A stack size of 0 means the platform default.
        Thread thread = new Thread(null, runnable, name, 0);
        thread.setUncaughtExceptionHandler(uncaughtExceptionHandler);
        return thread;
    }
}
