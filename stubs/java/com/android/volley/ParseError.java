// Stand-in for com.android.volley.ParseError of the SDK's modified Volley (not served by any registry).
package com.android.volley;

public class ParseError extends VolleyError {

    public ParseError(Throwable cause) {
        super(cause);
    }
}
