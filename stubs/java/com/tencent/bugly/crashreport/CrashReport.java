// Stand-in for the Tencent Bugly crash-report SDK (can't be had): keeps the reports in memory and
// prints them instead of uploading.
package com.tencent.bugly.crashreport;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CrashReport {
    private static final List<String> reports = new ArrayList<>();
    private static final Map<String, String> userData = new HashMap<>();
    private static String appId;

    public static synchronized void initCrashReport(Context context, String id, boolean debug) {
        appId = id;
        System.out.println("[Bugly stand-in] init appId=" + id);
    }

    public static synchronized void putUserData(Context context, String key, String value) {
        userData.put(key, value);
    }

    public static synchronized void postCatchedException(Throwable t) {
        keep("caught " + t);
    }

    public static synchronized void postException(int category, String errorType, String errorMsg,
                                                  String stack, Map<String, String> extraInfo) {
        keep("category=" + category + " " + errorType + ": " + errorMsg + "\n" + stack);
    }

    public static synchronized List<String> getReports() {
        return new ArrayList<>(reports);
    }

    private static void keep(String report) {
        String r = "appId=" + appId + " userData=" + userData + " " + report;
        reports.add(r);
        System.out.println("[Bugly stand-in] " + r);
    }
}
