/*
 * An unchecked error that carries only a message.
 */
package com.common.common.utils;

/**
 * 应用运行时错误（如不支持的设备）
 */
public class AppRuntimeException extends RuntimeException {
    public AppRuntimeException(String message) {
        super(message);
    }
}
