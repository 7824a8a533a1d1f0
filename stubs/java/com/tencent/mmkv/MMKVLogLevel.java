// Stand-in for com.tencent.mmkv.MMKVLogLevel (MMKV's served AAR holds only native code, which does not load on the JVM).
package com.tencent.mmkv;

/** Lowest level that MMKV logs; LevelInfo logs more than LevelError. */
public enum MMKVLogLevel {
    /**
     * Only two levels exist here, unlike MMKV, which also has LevelDebug, LevelWarning and
     * LevelNone.
     */
    LevelInfo,
    LevelError
}
