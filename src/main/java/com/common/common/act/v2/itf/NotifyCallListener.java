/*
 * onCall runs the wrapped platform handler and returns that handler's result as T.
 */
package com.common.common.act.v2.itf;

/**
 * Runs the platform's own handler of a callback that a template forwards and hands back its result.
 */
public interface NotifyCallListener<T> {
    T onCall();
}
