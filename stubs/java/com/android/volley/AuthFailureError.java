// Stand-in for com.android.volley.AuthFailureError of the SDK's modified Volley (not served by any registry).
// Raised for an HTTP 401 or 403 answer.
package com.android.volley;

public class AuthFailureError extends VolleyError {

    public AuthFailureError(NetworkResponse response) {
        super(response);
    }
}
