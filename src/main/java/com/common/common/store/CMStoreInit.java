/*
 * Host callbacks that StoreMMKVImpl uses for the debug log level, for the Context that opens
 * SharedPreferences during migration, and for logging.
 */
package com.common.common.store;

import android.content.Context;

import androidx.annotation.NonNull;

public interface CMStoreInit {

    boolean isDebug();

    Context getAppContext();

    void log(@NonNull String tag, @NonNull String msg);
}
