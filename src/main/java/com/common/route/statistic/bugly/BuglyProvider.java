/*
 * BuglyProviderImp sets the isHappenException flag whenever reportException or
 * postCatchedException runs; setExceptionExtrasFromGameStatic attaches key-value data to later
 * reports.
 */
package com.common.route.statistic.bugly;

import android.content.Context;

import com.fendarel.service.IProvider;

import java.util.Map;

/**
 * Contract for a crash-reporting (Bugly) module; several may be registered, and BuglyHelper calls
 * each one.
 */
public interface BuglyProvider extends IProvider {
    void initBugly(Context context);

    void reportException(int category, String errorType, String errorMessage, String errorStack, boolean quit);

    void setExceptionExtrasFromGameStatic(String key, String value);

    void postCatchedException(Throwable t);

    boolean isHappenException();

    void reportActiveEvent(String eventKey, Map<String, Object> map);
}
