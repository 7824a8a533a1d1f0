/*
 * Typed key-value storage contract that CMStore hands out, with getters that take an optional
 * default and put methods for primitives, strings, string sets and Parcelables.
 */
package com.common.common.store;

import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Set;

public interface Store {

    boolean contains(@NonNull String key);

    /**
     * In StoreMMKVImpl the one-argument getters default to false, 0, 0L or null when the key is
     * missing.
     */
    boolean getBoolean(@NonNull String key);

    boolean getBoolean(@NonNull String key, boolean defaultValue);

    float getFloat(@NonNull String key);

    float getFloat(@NonNull String key, float defaultValue);

    int getInt(@NonNull String key);

    int getInt(@NonNull String key, int defaultValue);

    long getLong(@NonNull String key);

    long getLong(@NonNull String key, long defaultValue);

    @Nullable
    <T extends Parcelable> T getParcelable(@NonNull String key, Class<T> tClass);

    @Nullable
    String getString(@NonNull String key);

    @Nullable
    String getString(@NonNull String key, String defaultValue);

    @Nullable
    Set<String> getStringSet(@NonNull String key, @Nullable Set<String> defaultValue);

    void putBoolean(@NonNull String key, boolean value);

    void putFloat(@NonNull String key, float value);

    void putInt(@NonNull String key, int value);

    void putLong(@NonNull String key, long value);

    void putParcelable(@NonNull String key, Parcelable value);

    void putString(@NonNull String key, @Nullable String value);

    void putStringSet(@NonNull String key, @Nullable Set<String> values);

    void remove(@NonNull String key);

    void clear();

    /**
     * StoreMMKVImpl returns names without the tag prefix here, and may return null.
     */
    String[] allKeys();
}
