/*
 * Builds Volley-style requests whose JSON response body is turned into a T with Gson, either by
 * unwrapping a Result envelope or by parsing the body directly, as chosen by useResultWrapperMode.
 * Constructors choose GET when no body is given and POST when a JSONObject or JSONArray body is
 * given. Bodies are serialised to strings before being passed to JsonRequest. Subclasses supply
 * getBeanClass so parsing knows the concrete type at runtime.
 */
package com.common.net.toolbox;

import com.common.net.NetworkResponse;
import com.common.net.ParseError;
import com.common.net.Response;
import com.common.net.Response.ErrorListener;
import com.common.net.Response.Listener;
import com.common.net.Result;
import com.common.net.VolleyError;
import com.common.net.utils.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A canned request for getting an object of type T or list of T by JSON body in response.
 * 适合返回Bean格式的JSON请求。
 */
public abstract class BeanRequest<T> extends JsonRequest<T> {


    /**
     * Returns a Result object parsed from the JSON string.
     */
    public static <T> Result<T> fromJsonObject(String json, Class<T> claz) {

        // Builds the runtime type Result<claz> so Gson fills the envelope's data with claz
        // instances instead of generic maps.
        Type type = TypeToken.getParameterized(Result.class, claz).getType();
        Gson gson = new Gson();
        return gson.fromJson(json, type);
    }


    public BeanRequest(String url, Listener<T> listener, ErrorListener errorListener) {
        super(Method.GET, url, null, listener, errorListener);
    }

    /**
     * A null body selects GET and a non-null body selects POST, e.g. a JSONObject body sends a
     * POST with its toString() text.
     */
    public BeanRequest(String url, JSONObject requestBody, Listener<T> listener,
                       ErrorListener errorListener) {
        this(requestBody == null ? Method.GET : Method.POST, url, requestBody, listener, errorListener);
    }

    public BeanRequest(int method, String url, JSONObject requestBody, Listener<T> listener,
                       ErrorListener errorListener) {
        super(method, url, (requestBody == null) ? null : requestBody.toString(), listener,
                errorListener);
    }

    public BeanRequest(int method, String url, JSONArray requestBody, Listener<T> listener,
                       ErrorListener errorListener) {
        super(method, url, (requestBody == null) ? null : requestBody.toString(), listener,
                errorListener);
    }

    public BeanRequest(String url, JSONArray requestBody, Listener<T> listener,
                       ErrorListener errorListener) {
        this(requestBody == null ? Method.GET : Method.POST, url, requestBody, listener,
                errorListener);
    }

    public BeanRequest(int method, String url, Listener<T> listener, ErrorListener errorListener) {

        super(method, url, null, listener, errorListener);
    }

    public BeanRequest(int method, String url, String requestBody, Listener<T> listener, ErrorListener errorListener) {
        super(method, url, requestBody, listener, errorListener);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // Decodes the bytes with the charset named in the response headers, falling back to
            // PROTOCOL_CHARSET.
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));
            Gson gson = new Gson();

            if (useResultWrapperMode()) {
                Result<T> result = fromJsonObject(jsonString, getBeanClass());
                // Only a code of 0 with non-null data succeeds; any other code, or missing data,
                // becomes a generic VolleyError.
                if (result.getCode() == 0 && result.getData() != null) {
                    return Response.success(result.getData(),
                            HttpHeaderParser.parseCacheHeaders(response));
                }
                return Response.error(new VolleyError("Unsupport error code."));
            }else {
                // Without the envelope, the whole body must match getBeanClass directly.
                return Response.success(gson.fromJson(jsonString, getBeanClass()),
                        HttpHeaderParser.parseCacheHeaders(response));
            }

        } catch (UnsupportedEncodingException | JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
    }


    /**return true if data resp from server is JSON Object.
     * And {@link Result} will be used to parse the JSON response.
     * If data comes from Array, suggest to Override the parseNetworkResponse method.*/
    protected boolean useResultWrapperMode() {
        return true;
    }



    /**
     * Must return the concrete class of T, since type erasure hides it from parseNetworkResponse.
     */
    abstract protected Class<T> getBeanClass();
}
