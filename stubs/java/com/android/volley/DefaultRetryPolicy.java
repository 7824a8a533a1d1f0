// Stand-in for com.android.volley.DefaultRetryPolicy of the SDK's modified Volley (not served by any registry).
package com.android.volley;

/** Timeout of one attempt, how many more attempts after a timeout, and how the timeout grows. */
public class DefaultRetryPolicy {
    private int mCurrentTimeoutMs;
    private int mCurrentRetryCount;
    private final int mMaxNumRetries;
    private final float mBackoffMultiplier;

    public DefaultRetryPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
        mCurrentTimeoutMs = initialTimeoutMs;
        mMaxNumRetries = maxNumRetries;
        mBackoffMultiplier = backoffMultiplier;
    }

    public int getCurrentTimeout() {
        return mCurrentTimeoutMs;
    }

    public int getCurrentRetryCount() {
        return mCurrentRetryCount;
    }

    /** Prepares the next attempt, or throws the error when no attempt is left. */
    public void retry(VolleyError error) throws VolleyError {
        mCurrentRetryCount++;
        mCurrentTimeoutMs += (int) (mCurrentTimeoutMs * mBackoffMultiplier);
        if (mCurrentRetryCount > mMaxNumRetries) {
            throw error;
        }
    }
}
