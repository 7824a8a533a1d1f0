/*
 * A checked exception that getDecryptConfig throws for any answer whose status is not the success
 * constant.
 */
package com.renralin.api.utils;

/**
 * An error answer of the ad API (status other than success); the message carries its code and
 * text.
 */
public class SDKException extends Exception {
    public SDKException(String message) {
        super(message);
    }
}
