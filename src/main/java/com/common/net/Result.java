/*
 * Read-only holder of an answer's integer code and its typed data payload.
 */
package com.common.net;

/**
 * Server answer wrapper {"code":0,"data":{...}} read by BeanRequest.
 */
public class Result<T> {

    private int code;

    private T data;

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }
}
