/*
 * VolleyError subtype whose constructors each forward to the matching superclass constructor.
 */
package com.common.net;

public class ParseError extends VolleyError {

    public ParseError() { }

    public ParseError(NetworkResponse networkResponse) {
        super(networkResponse);
    }

    public ParseError(Throwable cause) {
        super(cause);
    }

}
