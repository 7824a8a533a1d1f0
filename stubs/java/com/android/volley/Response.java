// Stand-in for com.android.volley.Response of the SDK's modified Volley (not served by any registry).
package com.android.volley;

public class Response<T> {

    /** Receives a parsed answer on the main thread. */
    public interface Listener<T> {
        void onResponse(T response);
    }

    /** Receives a failure on the main thread. */
    public interface ErrorListener {
        void onErrorResponse(VolleyError error);
    }

    public static <T> Response<T> success(T result, Cache.Entry cacheEntry) {
        return new Response<>(result, cacheEntry, null);
    }

    public static <T> Response<T> error(VolleyError error) {
        return new Response<>(null, null, error);
    }

    public final T result;
    public final Cache.Entry cacheEntry;
    public final VolleyError error;

    private Response(T result, Cache.Entry cacheEntry, VolleyError error) {
        this.result = result;
        this.cacheEntry = cacheEntry;
        this.error = error;
    }

    public boolean isSuccess() {
        return error == null;
    }
}
