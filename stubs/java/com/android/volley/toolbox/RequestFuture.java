// Stand-in for com.android.volley.toolbox.RequestFuture of the SDK's modified Volley (not served by any registry).
// Pass it as both listeners of a request, add the request, then block in get() on a worker thread.
package com.android.volley.toolbox;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class RequestFuture<T> implements Future<T>, Response.Listener<T>, Response.ErrorListener {
    private boolean mResultReceived;
    private T mResult;
    private VolleyError mException;
    private boolean mCancelled;

    public static <E> RequestFuture<E> newFuture() {
        return new RequestFuture<>();
    }

    private RequestFuture() {
    }

    @Override
    public synchronized boolean cancel(boolean mayInterruptIfRunning) {
        // Only this future is marked; it holds no request, whereas public Volley's cancel cancels
        // the set request and returns false when none is set.
        if (isDone()) {
            return false;
        }
        mCancelled = true;
        notifyAll();
        return true;
    }

    @Override
    public T get() throws InterruptedException, ExecutionException {
        try {
            return doGet(null);
        } catch (TimeoutException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public T get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        return doGet(TimeUnit.MILLISECONDS.convert(timeout, unit));
    }

    private synchronized T doGet(Long timeoutMs) throws InterruptedException, ExecutionException, TimeoutException {
        if (timeoutMs == null) {
            while (!isDone()) {
                wait(0);
            }
        } else {
            long end = System.currentTimeMillis() + timeoutMs;
            while (!isDone()) {
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    throw new TimeoutException();
                }
                wait(left);
            }
        }
        // Public Volley has no such branch and throws TimeoutException when no result arrived.
        if (mCancelled) {
            throw new java.util.concurrent.CancellationException();
        }
        if (mException != null) {
            throw new ExecutionException(mException);
        }
        return mResult;
    }

    @Override
    public synchronized boolean isCancelled() {
        return mCancelled;
    }

    @Override
    public synchronized boolean isDone() {
        return mResultReceived || mException != null || mCancelled;
    }

    @Override
    public synchronized void onResponse(T response) {
        mResultReceived = true;
        mResult = response;
        notifyAll();
    }

    @Override
    public synchronized void onErrorResponse(VolleyError error) {
        mException = error;
        notifyAll();
    }
}
