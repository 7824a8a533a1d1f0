/*
 * Checked exception that carries only a message about a failed unpack.
 */
package com.common.common.zipfile;

/**
 * A zip file that cannot be unpacked where it was asked to.
 */
public class UnZipException extends Exception {
    public UnZipException(String message) {
        super(message);
    }
}
