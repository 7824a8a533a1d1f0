// Stand-in for com.android.volley.VolleySingleton of the SDK's modified Volley (not served by any registry).
// One RequestQueue for the whole app.
package com.android.volley;

import android.content.Context;

import com.android.volley.toolbox.Volley;

/**
 * Lazily creates one app-wide instance, then one RequestQueue from Volley.newRequestQueue on first
 * use, both synchronized.
 */
public class VolleySingleton {
    private static VolleySingleton sInstance;

    private final Context mAppContext;
    private RequestQueue mRequestQueue;

    private VolleySingleton(Context context) {
        Context app = context.getApplicationContext();
        mAppContext = app != null ? app : context;
    }

    public static synchronized VolleySingleton getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new VolleySingleton(context);
        }
        return sInstance;
    }

    public synchronized RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(mAppContext);
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        getRequestQueue().add(request);
    }
}
