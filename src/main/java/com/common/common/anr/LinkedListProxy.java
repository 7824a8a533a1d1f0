/*
 * Wraps the original finisher list. add, isEmpty and remove go to the wrapped list, while poll
 * only logs and returns null, so draining by poll gets nothing even when entries exist.
 */
package com.common.common.anr;

import com.common.common.utils.Logger;

import java.util.LinkedList;

public class LinkedListProxy<E> extends LinkedList<E> {

    private static final String TAG = "HookQueuedWorkANR";

    public LinkedList<Runnable> mWorkFinishers;

    public LinkedListProxy(LinkedList<Runnable> mWorkFinishers) {
        this.mWorkFinishers = mWorkFinishers;
    }

    private void logD(String text) {
        Logger.LogD(TAG, text);
    }

    @Override
    public boolean add(E e) {
        return mWorkFinishers.add((Runnable) e);
    }

    @Override
    public boolean isEmpty() {
        return mWorkFinishers.isEmpty();
    }

    @Override
    public E poll() {
        logD("LinkedListProxy poll");
        return null;
    }

    @Override
    public boolean remove(Object o) {
        return mWorkFinishers.remove(o);
    }

    /**
     * Leaves mWorkFinishers null; it must be set before the forwarding methods are used.
     */
    public LinkedListProxy() {
    }
}
