/*
 * A Gson adapter for untyped values. Writing goes to Gson's default Object adapter, while reading
 * walks the token stream recursively into LinkedTreeMap, ArrayList, String, Boolean, null, and a
 * Long or Double for numbers.
 */
package com.common.pay;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reads JSON into maps and lists like Gson's own object adapter, but keeps whole numbers whole
 * (1 stays 1, not 1.0), so that a request bean flattened into key=value pairs keeps its values.
 */
public class CustomizedObjectTypeAdapter extends TypeAdapter<Object> {
    /**
     * The write side comes from a plain Gson, so values are written exactly as the default Object
     * adapter writes them.
     */
    private final TypeAdapter<Object> delegate = new Gson().getAdapter(Object.class);

    @Override
    public void write(JsonWriter out, Object value) throws IOException {
        delegate.write(out, value);
    }

    @Override
    public Object read(JsonReader in) throws IOException {
        JsonToken token = in.peek();
        switch (token) {
            case BEGIN_ARRAY:
                List<Object> list = new ArrayList<>();
                in.beginArray();
                while (in.hasNext()) {
                    list.add(read(in));
                }
                in.endArray();
                return list;
            case BEGIN_OBJECT:
                // LinkedTreeMap keeps keys in the order they were read.
                Map<String, Object> map = new LinkedTreeMap<>();
                in.beginObject();
                while (in.hasNext()) {
                    map.put(in.nextName(), read(in));
                }
                in.endObject();
                return map;
            case STRING:
                return in.nextString();
            case NUMBER:
                double d = in.nextDouble();
                // A whole number within long range becomes a Long: 3 or 3.0 give 3L, 2.5 stays a
                // Double, and 1e20 stays a Double because it exceeds Long.MAX_VALUE. NaN fails the
                // rint test and stays a Double.
                if (d == Math.rint(d) && !Double.isInfinite(d) && Math.abs(d) < Long.MAX_VALUE) {
                    return (long) d;
                }
                return d;
            case BOOLEAN:
                return in.nextBoolean();
            case NULL:
                in.nextNull();
                return null;
            default:
                throw new IllegalStateException();
        }
    }
}
