/*
 * Immutable key/value pair; Request.getUrl URL-encodes both parts as UTF-8 and appends them to the
 * query of every request.
 */
package com.common.net;

/**
 * Name/value pair of a common request parameter.
 */
public final class Param {

    private final String mKey;

    private final String mValue;

    public Param(String key, String value) {
        this.mKey = key;
        this.mValue = value;
    }

    public String getKey() {
        return mKey;
    }

    public String getValue() {
        return mValue;
    }
}
