/*
 * VolleyError subtype that Request.getHeaders and getBody declare; it is built from nothing, from
 * a message or from a raw response.
 */
package com.common.net;

/**
 * Error for a request whose headers or body could not be made.
 */
@SuppressWarnings("serial")
public class AuthFailureError extends VolleyError {

    public AuthFailureError() { }

    public AuthFailureError(String message) {
        super(message);
    }

    public AuthFailureError(NetworkResponse response) {
        super(response);
    }
}
