/*
 * Base class for pool tasks that carry a name. The name is fixed at construction with the cmwm-
 * prefix. The final run method renames the executing thread to it and then calls execute; the
 * thread keeps that name after the task finishes.
 */
package com.common.common.workmanager;

import androidx.annotation.NonNull;

/**
 * @Desc: 为你的抽象基类提供 runnable 命名功能
 */
public abstract class NamedRunnable implements Runnable {
    public static final String THREAD_PREFIX = "cmwm-";
    public final String name;

    public NamedRunnable(@NonNull String name) {
        this.name = THREAD_PREFIX + name;
    }

    /**
     * 以任务名设置当前线程名后执行任务
     */
    @Override
    public final void run() {
        Thread.currentThread().setName(name);
        execute();
    }

    protected abstract void execute();
}
