/*
 * Thin facade over CacheUtil: every method delegates to one lazily created CacheUtil instance, and
 * the common-cache helpers fix the table name to ct_common_cache.
 */
package com.common.common.net;

import java.util.Map;

public class CacheHelper {
    CacheUtil cacheUtil = null;

    public Object executeCacheUrl(String cacheUrl) {
        return getCacheUtil().executeCacheUrl(cacheUrl);
    }

    public Object executeCacheUrl(String cacheUrl, Map<String, Object> para) {
        return getCacheUtil().executeCacheUrl(cacheUrl, para);
    }

    public CacheUtil getCacheUtil() {
        // Created on first use and reused by all later calls on this helper.
        if (cacheUtil == null) {
            cacheUtil = new CacheUtil();
        }
        return cacheUtil;
    }

    public Object getCommonCache(String cacheKey) {
        // Reads from the same table that putCommonCache writes to.
        return getFromCache("ct_common_cache", cacheKey);
    }

    public Object getFromCache(String table, String key) {
        return getCacheUtil().getFromCache(table, key);
    }

    public boolean isCacheTableInited(String cacheTableUrl) {
        return getCacheUtil().isTableInited(cacheTableUrl);
    }

    public void putCommonCache(String cacheKey, Object value) {
        // Stores with a null key and an expire of 0; CacheUtil.putToCache decides what an expire
        // of 0 means.
        putToCache("ct_common_cache", null, cacheKey, value, 0);
    }

    public void putToCache(String cacheTableName, String key, String field, Object value, long expire) {
        getCacheUtil().putToCache(cacheTableName, key, field, value, expire);
    }

    public void removeFromCache(String table, String column, String cacheKey) {
        getCacheUtil().removeFromCache(table, column, cacheKey);
    }
}
