/*
 * Request whose body is a fixed JSON string given at construction, sent as UTF-8 with a JSON
 * content type instead of the inherited form encoding; the parsed value goes to the success
 * listener.
 */
package com.common.net.toolbox;

import com.common.net.Request;
import com.common.net.Response;
import com.common.net.Response.ErrorListener;
import com.common.net.Response.Listener;
import com.common.net.NetworkResponse;

import java.nio.charset.Charset;

/**
 * A request with a JSON text body whose answer is parsed by the subclass.
 */
public abstract class JsonRequest<T> extends Request<T> {

    protected static final String PROTOCOL_CHARSET = "utf-8";

    private static final String PROTOCOL_CONTENT_TYPE = "application/json; charset=" + PROTOCOL_CHARSET;

    private final Listener<T> mListener;

    /**
     * Null means no body; getBody then returns null rather than empty bytes.
     */
    private final String mRequestBody;

    public JsonRequest(int method, String url, String requestBody, Listener<T> listener,
                       ErrorListener errorListener) {
        super(method, url, errorListener);
        mListener = listener;
        mRequestBody = requestBody;
    }

    @Override
    protected void deliverResponse(T response) {
        // A null listener drops the result without any error.
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }

    @Override
    protected abstract Response<T> parseNetworkResponse(NetworkResponse response);

    @Override
    public String getBodyContentType() {
        return PROTOCOL_CONTENT_TYPE;
    }

    @Override
    public byte[] getBody() {
        return mRequestBody == null ? null : mRequestBody.getBytes(Charset.forName(PROTOCOL_CHARSET));
    }
}
