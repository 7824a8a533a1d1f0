// Stand-in for com.android.volley.VolleyError of the SDK's modified Volley (not served by any registry).
package com.android.volley;

public class VolleyError extends Exception {
    /** The server's answer when there was one (a non-2xx status), else null. */
    public final NetworkResponse networkResponse;

    public VolleyError(String message) {
        super(message);
        networkResponse = null;
    }

    public VolleyError(Throwable cause) {
        super(cause);
        networkResponse = null;
    }

    public VolleyError(NetworkResponse response) {
        // Public Volley gives this constructor no message; here it names the status code.
        super(response == null ? null : "HTTP " + response.statusCode);
        networkResponse = response;
    }
}
