/*
 * Immutable header name and value pair with value-based equality: TextUtils.equals compares both
 * fields and treats two nulls as equal.
 */
package com.common.net;

import android.text.TextUtils;

public final class Header {

    private final String mName;

    private final String mValue;

    public Header(String name, String value) {
        this.mName = name;
        this.mValue = value;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || Header.class != obj.getClass()) {
            return false;
        }

        final Header that = (Header) obj;
        return TextUtils.equals(mName, that.mName) && TextUtils.equals(mValue, that.mValue);
    }

    public final String getName() {
        return mName;
    }

    public final String getValue() {
        return mValue;
    }

    @Override
    public int hashCode() {
        // Combines the two hashes as 31 times the name hash plus the value hash, so equal headers
        // hash alike.
        return 31 * mName.hashCode() + mValue.hashCode();
    }

    @Override
    public String toString() {
        return "Header[name=" + mName + ",value=" + mValue + "]";
    }
}
