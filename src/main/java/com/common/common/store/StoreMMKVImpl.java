/*
 * Implements Store on one MMKV file (MAPID) shared by every business tag, namespacing keys as tag
 * + "$_" + key; an empty tag uses raw keys. The static init sets MMKV's root under the app files
 * directory and routes its errors and logs to the host's CMStoreInit. Reads, contains and remove
 * first run a one-time migration that copies the tag-named SharedPreferences into MMKV, clears it
 * and records a per-tag marker. Writes skip migration and encode directly.
 */
package com.common.common.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.mmkv.MMKV;
import com.tencent.mmkv.MMKVHandler;
import com.tencent.mmkv.MMKVLogLevel;
import com.tencent.mmkv.MMKVRecoverStrategic;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

class StoreMMKVImpl implements Store {

    private static final String TAG = "StoreMMKVImpl";
    private static final String MMKV_FOLDER = "mmkv";
    /**
     * Every store opens this same id, so tags are kept apart only by the key prefix.
     */
    static final String MAPID = "app_cm_mapid";
    public static final String KEY_PREFIX = "$_";

    private String bizTag;
    private int mode;
    private MMKV mmkv;
    /**
     * Set by init and dereferenced during migration, so init must run before any read.
     */
    private static CMStoreInit sInit;

    public StoreMMKVImpl(String bizTag, int mode) {
        this.bizTag = bizTag;
        this.mode = mode;
        // The same mode later picks the SharedPreferences flags used during migration.
        this.mmkv = mode == CMStore.MULTI_PROCESS_MODE
                ? MMKV.mmkvWithID(MAPID, MMKV.MULTI_PROCESS_MODE)
                : MMKV.mmkvWithID(MAPID);
    }

    private String completeKeyPrefix(String key) {
        return key + KEY_PREFIX;
    }

    private String createNewKey(String key) {
        // Example: bizTag "user" and key "age" give "user$_age"; with a null or empty tag the key
        // stays "age".
        return TextUtils.isEmpty(bizTag) ? key : completeKeyPrefix(bizTag) + key;
    }

    public static void init(Context appContext, CMStoreInit init) {
        sInit = init;
        init.log(TAG, "init mmkv!");
        // Files live under <filesDir>/mmkv.
        String rootDir = appContext.getFilesDir().getAbsolutePath() + File.separator + MMKV_FOLDER;
        // Errors only, unless the host reports debug, which raises the level to info.
        MMKVLogLevel logLevel = MMKVLogLevel.LevelError;
        if (init.isDebug()) {
            logLevel = MMKVLogLevel.LevelInfo;
        }
        MMKV.initialize(appContext, rootDir, null, logLevel, new MMKVHandler() {
            @Override
            public MMKVRecoverStrategic onMMKVCRCCheckFail(String s) {
                init.log(TAG, "onMMKVCRCCheckFail, mmapID:" + s);
                return null;
            }

            @Override
            public MMKVRecoverStrategic onMMKVFileLengthError(String s) {
                init.log(TAG, "onMMKVFileLengthError, mmapID:" + s);
                return null;
            }

            @Override
            public boolean wantLogRedirecting() {
                // Returning false keeps MMKV's own logging instead of redirecting it into mmkvLog
                // below.
                return false;
            }

            @Override
            public void mmkvLog(MMKVLogLevel mmkvLogLevel, String file, int line, String function, String message) {
                init.log(TAG, "mmkvLog function:" + function + ", message：" + message);
            }
        });
    }

    private void migrateFromSP(String biz, String key) {
        // The key arrives already prefixed; if MMKV already has it, no marker lookup or
        // SharedPreferences access happens.
        if (mmkv.containsKey(key)) {
            // not migrating
            return;
        }
        // key 是 biz$_实际的 key
        boolean migrated = mmkv.getBoolean("$mig$" + biz, false);
        if (migrated) {
            // already migrated
            return;
        }
        Context appContext = sInit.getAppContext();
        SharedPreferences sp;
        if (mode == CMStore.MULTI_PROCESS_MODE) {
            sp = appContext.getSharedPreferences(biz, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        } else {
            sp = appContext.getSharedPreferences(biz, Context.MODE_PRIVATE);
        }
        // An empty SharedPreferences skips import and clearing, but the marker below is still
        // written.
        if (!sp.getAll().isEmpty()) {
            // Imported keys go through the put methods, which add this store's tag prefix.
            importFromSharedPreferences(sp);
            // migration is done, clear the sp to free space
            sp.edit().clear().apply();
        }
        // mark as migrated, do migrating only once !!!
        mmkv.putBoolean("$mig$" + biz, true);
    }

    private int importFromSharedPreferences(@NonNull SharedPreferences sp) {
        Map<String, ?> kvs = sp.getAll();
        // The returned count includes entries skipped for a null or unknown type.
        if (kvs != null && kvs.size() > 0) {
            Set<? extends Map.Entry<String, ?>> entrySet = kvs.entrySet();
            for (Map.Entry<String, ?> entry : entrySet) {
                String key = entry.getKey();
                Object value = entry.getValue();
                if (key != null && value != null) {
                    if (value instanceof Boolean) {
                        this.putBoolean(key, (Boolean) value);
                    } else if (value instanceof Integer) {
                        this.putInt(key, (Integer) value);
                    } else if (value instanceof Long) {
                        this.putLong(key, (Long) value);
                    } else if (value instanceof Float) {
                        this.putFloat(key, (Float) value);
                    } else if (value instanceof Double) {
                        // Store has no double setter, so the value is encoded directly under the
                        // prefixed key.
                        this.mmkv.encode(createNewKey(key), (Double) value);
                    } else if (value instanceof String) {
                        this.putString(key, (String) value);
                    } else if (value instanceof Set) {
                        // Set is always Set<String>
                        this.putStringSet(key, (Set<String>) value);
                    } else {
                        sInit.log(TAG, "unknown type: " + value.getClass());
                    }
                }
            }
            return kvs.size();
        }
        return 0;
    }

    @Override
    public String[] allKeys() {
        // With an empty tag every key in the shared file comes back, including other tags' entries
        // and migration markers.
        if (TextUtils.isEmpty(bizTag)) {
            return mmkv.allKeys();
        }
        List<String> list = new ArrayList<>();
        String[] allKeys = mmkv.allKeys();
        // A null from MMKV is passed on; clear treats it as nothing to remove.
        if (allKeys == null) {
            return null;
        }
        String prefix = completeKeyPrefix(bizTag);
        for (String key : allKeys) {
            if (key.startsWith(prefix)) {
                // Example: prefix "user$_" turns "user$_age" into "age".
                list.add(key.substring(prefix.length()));
            }
        }
        return list.toArray(new String[0]);
    }

    @Override
    public void clear() {
        String[] allKeys = allKeys();
        if (allKeys == null) {
            return;
        }
        for (String key : allKeys) {
            // allKeys gave unprefixed names, so each is prefixed again before removal.
            key = createNewKey(key);
            mmkv.removeValueForKey(key);
        }
    }

    @Override
    public boolean contains(@NonNull String key) {
        key = createNewKey(key);
        // Migrating first lets a value still held only in SharedPreferences count as present.
        migrateFromSP(bizTag, key);
        return mmkv.contains(key);
    }

    @Override
    public boolean getBoolean(@NonNull String key) {
        return this.getBoolean(key, false);
    }

    @Override
    public float getFloat(@NonNull String key) {
        return this.getFloat(key, 0);
    }

    @Override
    public int getInt(@NonNull String key) {
        return this.getInt(key, 0);
    }

    @Override
    public long getLong(@NonNull String key) {
        return this.getLong(key, 0l);
    }

    @Override
    public boolean getBoolean(@NonNull String key, boolean defaultValue) {
        key = createNewKey(key);
        migrateFromSP(bizTag, key);
        return mmkv.decodeBool(key, defaultValue);
    }

    @Override
    public float getFloat(@NonNull String key, float defaultValue) {
        key = createNewKey(key);
        migrateFromSP(bizTag, key);
        return mmkv.getFloat(key, defaultValue);
    }

    @Override
    public int getInt(@NonNull String key, int defaultValue) {
        key = createNewKey(key);
        migrateFromSP(bizTag, key);
        return mmkv.getInt(key, defaultValue);
    }

    @Override
    public long getLong(@NonNull String key, long defaultValue) {
        key = createNewKey(key);
        migrateFromSP(bizTag, key);
        return mmkv.getLong(key, defaultValue);
    }

    @Nullable
    @Override
    public <T extends Parcelable> T getParcelable(@NonNull String key, Class<T> tClass) {
        key = createNewKey(key);
        migrateFromSP(bizTag, key);
        return mmkv.decodeParcelable(key, tClass);
    }

    @Nullable
    @Override
    public String getString(@NonNull String key) {
        return this.getString(key, null);
    }

    @Nullable
    @Override
    public String getString(@NonNull String key, String defaultValue) {
        key = createNewKey(key);
        migrateFromSP(bizTag, key);
        return mmkv.decodeString(key, defaultValue);
    }

    @Nullable
    @Override
    public Set<String> getStringSet(@NonNull String key, @Nullable Set<String> defaultValue) {
        key = createNewKey(key);
        migrateFromSP(bizTag, key);
        return mmkv.getStringSet(key, defaultValue);
    }

    @Override
    public void putBoolean(@NonNull String key, boolean value) {
        // Writes don't migrate; if migration later runs for this tag, imported values overwrite
        // same-named keys written here.
        key = createNewKey(key);
        mmkv.encode(key, value);
    }

    @Override
    public void putFloat(@NonNull String key, float value) {
        key = createNewKey(key);
        mmkv.encode(key, value);
    }

    @Override
    public void putInt(@NonNull String key, int value) {
        key = createNewKey(key);
        mmkv.encode(key, value);
    }

    @Override
    public void putLong(@NonNull String key, long value) {
        key = createNewKey(key);
        mmkv.encode(key, value);
    }

    @Override
    public void putParcelable(@NonNull String key, Parcelable value) {
        key = createNewKey(key);
        mmkv.encode(key, value);
    }

    @Override
    public void putString(@NonNull String key, @Nullable String value) {
        key = createNewKey(key);
        mmkv.encode(key, value);
    }

    @Override
    public void putStringSet(@NonNull String key, @Nullable Set<String> values) {
        key = createNewKey(key);
        mmkv.encode(key, values);
    }

    @Override
    public void remove(@NonNull String key) {
        key = createNewKey(key);
        // Migrating first means a value still in SharedPreferences is imported and then removed
        // here, instead of returning on a later migration.
        migrateFromSP(bizTag, key);
        mmkv.removeValueForKey(key);
    }
}
