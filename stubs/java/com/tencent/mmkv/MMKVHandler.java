// Stand-in for com.tencent.mmkv.MMKVHandler (MMKV's served AAR holds only native code, which does not load on the JVM).
package com.tencent.mmkv;

/** Callbacks given to MMKV.initialize. */
public interface MMKVHandler {

    /** A store file holds data that cannot be read back. */
    MMKVRecoverStrategic onMMKVCRCCheckFail(String mmapID);

    /** A store file is shorter than its content claims (not raised by this stand-in's text files). */
    MMKVRecoverStrategic onMMKVFileLengthError(String mmapID);

    /** True to receive MMKV's log lines in mmkvLog instead of logcat. */
    boolean wantLogRedirecting();

    void mmkvLog(MMKVLogLevel level, String file, int line, String function, String message);
}
