/*
 * Reports this device to the backend as a test device, at most once per install. A report is
 * needed when logging is on and the OS is not API 21 or 22, or when it is API 21 or 22 and
 * LogcatManager's ping result is true. The DBT_TEST_DEVICE preference is set only after a
 * successful report, so a failed report is tried again on the next call.
 */
package com.weltaria.common.utils;

import android.os.Build;

import com.weltaria.common.managers.DBTClient;
import com.weltaria.common.managers.LogcatManager;
import com.weltaria.pay.DBTNetCallback;
import com.weltaria.pay.DBTNetResultBean;
import com.weltaria.pay.DBTPayUtil;

public class TestDeviceUploadUtil {
    public static void uploadDevice() {

        LogcatManager logcatManager = (LogcatManager) DBTClient.getManager(LogcatManager.class);
        boolean isLocalHealthy = logcatManager.getPingResult();
        int sdkInt = Build.VERSION.SDK_INT;
        boolean isErrorDevice = false;
        // API 21 and 22 are judged by the ping result instead of the log flag. For example: log on
        // at API 28 reports; log off at API 28 does not; API 22 with a true ping reports whatever
        // the log flag is.
        if(sdkInt == 21 || sdkInt == 22){
            isErrorDevice = true;
        }
        //测试包 或者 （安卓5.0或5.1并且探测为内网）
        boolean needReport = false;
        if((DBTLogger.isShowLog() && !isErrorDevice) ||
                (isErrorDevice && isLocalHealthy)){
            needReport = true;
        }
        DBTLogger.LogD("TestDevice","COMLogger.isShowLog():"+DBTLogger.isShowLog()+
                ",errorDevice:"+isErrorDevice+
                ",isInnerNet:"+isLocalHealthy+
                ",check:"+needReport);

        if (needReport) {
            DBTLogger.LogD("TestDevice","test device");

            // Skips the network call once a previous report has succeeded.
            boolean isReported = SharedPreferencesUtil.getInstance().getBoolean("DBT_TEST_DEVICE", false);
            if (isReported) {
                DBTLogger.LogD("TestDevice","test device already report");
                return;
            }
            DBTPayUtil.reportTestDevice(new DBTNetCallback<DBTNetResultBean>() {
                @Override public void onFailed(String errorCode, String errorMsg) {
                    DBTLogger.LogD("TestDevice","onFailed");
                }

                @Override public void onSuccess(DBTNetResultBean dbtNetResultBean) {
                    DBTLogger.LogD("TestDevice","onSuccess");
                    // The flag is written only on success, so onFailed leaves it false and allows
                    // a retry.
                    SharedPreferencesUtil.getInstance().setBoolean("DBT_TEST_DEVICE", true);
                }
            });
        }
    }
}
