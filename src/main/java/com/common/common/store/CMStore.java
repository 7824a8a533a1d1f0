/*
 * Hands out Store objects backed by StoreMMKVImpl and cached per business tag. init configures
 * MMKV and must run before the first getStore, because building a store opens an MMKV instance.
 */
package com.common.common.store;

import android.content.Context;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;

public class CMStore {

    @IntDef({SINGLE_PROCESS_MODE, MULTI_PROCESS_MODE})
    @Retention(RetentionPolicy.SOURCE)
    @interface Mode {}

    public static final int SINGLE_PROCESS_MODE = 1;
    public static final int MULTI_PROCESS_MODE = 2;

    private static HashMap<String, Store> sStoreMap = new HashMap<>(10);

    public static Store getStore(String bizTag) {
        return getStore(bizTag, SINGLE_PROCESS_MODE);
    }

    public static Store getStore(String bizTag, @Mode int mode) {
        // A cache hit returns the existing store, so the mode given on the first call for a tag
        // stays fixed.
        if (sStoreMap.containsKey(bizTag)) {
            return sStoreMap.get(bizTag);
        }
        StoreMMKVImpl store = new StoreMMKVImpl(bizTag, mode);
        sStoreMap.put(bizTag, store);
        return store;
    }

    public static void init(Context appContext, CMStoreInit init) {
        StoreMMKVImpl.init(appContext, init);
    }
}
