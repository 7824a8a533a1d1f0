// Stand-in for com.android.volley.toolbox.Volley of the SDK's modified Volley (not served by any registry).
package com.android.volley.toolbox;

import android.content.Context;

import com.android.volley.RequestQueue;

public class Volley {

    /** A new, started queue. */
    public static RequestQueue newRequestQueue(Context context) {
        // Public Volley also builds cache, network.
        RequestQueue queue = new RequestQueue();
        queue.start();
        return queue;
    }
}
