/*
 * Generic over the reply type, so one callback shape serves every pay request.
 */
package com.common.pay;

/**
 * Result of a pay server request: the parsed reply when its code is the success code, otherwise
 * the code and message (ErrorCode for a network error or an unreadable reply).
 */
public interface NetCallback<T> {
    void onSuccess(T result);

    void onFailed(String code, String errorMsg);
}
