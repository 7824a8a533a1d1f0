/*
 * Router contract with a single call that starts recording using the given Context.
 */
package com.common.route.log;

import android.content.Context;

import com.fendarel.service.IProvider;

/**
 * Contract for the log-recording module (logcat written to a file), reached through the router.
 */
public interface LogRecordProvider extends IProvider {
    void startRecord(Context context);
}
