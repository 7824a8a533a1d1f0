// Stand-in for com.tencent.mmkv.MMKVRecoverStrategic (MMKV's served AAR holds only native code, which does not load on the JVM).
package com.tencent.mmkv;

/** What to do with a store file that cannot be read completely; null means OnErrorDiscard. */
public enum MMKVRecoverStrategic {
    /** Start the store empty. */
    OnErrorDiscard,
    /** Keep the values that could be read. */
    OnErrorRecover
}
