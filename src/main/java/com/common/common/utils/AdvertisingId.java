/*
 * Lazily created singleton, using double-checked locking on a volatile field, that caches the
 * advertising ID from GaidHelper. initGAID starts the lookup.
 */
package com.common.common.utils;

import android.text.TextUtils;

import com.common.common.helper.GaidHelper;

public class AdvertisingId {
    private static volatile AdvertisingId instance;
    private String cacheGAID;

    private AdvertisingId() {
    }

    public static AdvertisingId getIntance() {
        if (null == instance) {
            synchronized (AdvertisingId.class) {
                if (null == instance) {
                    instance = new AdvertisingId();
                }
            }
        }
        return instance;
    }

    public String getGAID() {
        // A null or empty cache makes every call query GaidHelper again, until a non-empty value
        // is cached.
        if (TextUtils.isEmpty(cacheGAID)) {
            cacheGAID = GaidHelper.getGAID();
        }

        return cacheGAID;
    }

    public void initGAID() {
        GaidHelper.initGaid();
    }
}
