/*
 * Wraps the original finisher queue. add, isEmpty and remove are forwarded to the wrapped queue,
 * while poll only logs and returns null, so draining by poll yields nothing. The proxy's own
 * inherited storage is not used by these four methods.
 */
package com.common.common.anr;

import com.common.common.utils.Logger;

import java.util.concurrent.ConcurrentLinkedQueue;

@SuppressWarnings("all")
public class ConcurrentLinkedQueueProxy<E> extends ConcurrentLinkedQueue<E> {

  private static final String TAG = "HookQueuedWorkANR";

  public ConcurrentLinkedQueue<Runnable> mWorkFinishers;

  public ConcurrentLinkedQueueProxy(ConcurrentLinkedQueue<Runnable> mWorkFinishers) {
    this.mWorkFinishers = mWorkFinishers;
  }

  private void logD(String text) {
    Logger.LogD(TAG, text);
  }

  @Override
  public boolean add(E e) {
    // The cast is checked at runtime, so adding a non-Runnable throws ClassCastException.
    return mWorkFinishers.add((Runnable) e);
  }

  @Override
  public boolean isEmpty() {
    return mWorkFinishers.isEmpty();
  }

  @Override
  public E poll() {
    logD("ConcurrentLinkedQueueProxy poll");
    return null;
  }

  @Override
  public boolean remove(Object o) {
    return mWorkFinishers.remove(o);
  }

  /**
   * Leaves mWorkFinishers null, so it must be assigned before add, isEmpty or remove is called.
   */
  public ConcurrentLinkedQueueProxy() {
  }

}
