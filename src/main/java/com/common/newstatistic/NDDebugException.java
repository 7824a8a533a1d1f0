/*
 * An unchecked wrapper that carries another throwable as its cause, so a checked failure can be
 * rethrown without a throws clause.
 */
package com.common.newstatistic;

/**
 * A send failure rethrown on the send thread when the configuration asks for it.
 */
public class NDDebugException extends RuntimeException {
    public NDDebugException(Throwable cause) {
        super(cause);
    }
}
