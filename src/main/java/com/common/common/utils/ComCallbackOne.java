/*
 * Callback contract that hands a single result of type T to the caller.
 */
package com.common.common.utils;

/**
 * 只带一个结果的回调
 */
public interface ComCallbackOne<T> {
    void onResult(T result);
}
