/*
 * initBugly stores the context and starts CrashReport; the report calls then forward to
 * CrashReport and raise a flag that isHappenException returns.
 */
package com.common.third.manager;

import android.content.Context;

import androidx.annotation.Keep;

import com.common.common.utils.Logger;
import com.common.common.utils.UnionIdUtils;
import com.common.route.statistic.bugly.BuglyProvider;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.Map;

/**
 * Crash reporting through Bugly, keyed by the stored Bugly key.
 */
@Keep
public class BuglyProviderImp implements BuglyProvider {
    private static final String TAG = "COM-BuglyProvider";
    /**
     * Set only in initBugly; until then putUserData receives a null context, so initBugly must run
     * first.
     */
    private Context mContext;
    /**
     * Set by either report method and never cleared, so once true it stays true for this object.
     */
    private boolean happenException;

    @Override
    public void initBugly(Context context) {
        mContext = context;
        // The report key is read per context from UnionIdUtils.
        CrashReport.initCrashReport(context, UnionIdUtils.getBuglyKey(context), false);
    }

    @Override
    public void reportException(int category, String errorType, String errorMessage, String errorStack, boolean quit) {
        // The flag is raised before posting, so it is true even if the post itself throws.
        happenException = true;
        CrashReport.postException(category, errorType, errorMessage, errorStack, null);
    }

    @Override
    public void setExceptionExtrasFromGameStatic(String key, String value) {
        CrashReport.putUserData(mContext, key, value);
    }

    @Override
    public void postCatchedException(Throwable t) {
        happenException = true;
        CrashReport.postCatchedException(t);
    }

    @Override
    public boolean isHappenException() {
        return happenException;
    }

    @Override
    public void reportActiveEvent(String eventKey, Map<String, Object> map) {
        // Only logs the key and map; nothing is sent to Bugly for active events.
        Logger.LogD(TAG, "reportActiveEvent " + eventKey + " " + map);
    }
}
