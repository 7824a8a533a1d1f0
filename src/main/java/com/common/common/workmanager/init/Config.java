/*
 * Holds process-wide settings for the work manager. init stores the debug flag and the logging and
 * upload callback, then makes a one-in-N sampling decision and records its time on a hit. printLog
 * and upload forward to the stored InitListener, and do nothing until init has supplied one.
 */
package com.common.common.workmanager.init;

import android.text.TextUtils;

import androidx.annotation.RestrictTo;

import java.util.HashMap;
import java.util.Random;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class Config {

    // 标志是否为调试包
    public static boolean sDebug;

    // 标志此次启动是否命中采样率
    public static boolean sIsSample;

    // 日志输出及数据上报的回调
    private static InitListener sInitListener;

    // 命中采样率时的时间
    public static long sStartTime;


    private static boolean getUploadSampleRate(String samplingRate) {
        boolean sIsSample = false;
        int rate = parseIntByCeil(samplingRate, 0);

        // 以 1/rate 的概率命中采样
        if (rate > 0) {
            Random random = new Random();
            // Example: samplingRate "2.3" is rounded up to 3, and nextInt(3) returns 0, 1 or 2, so
            // about one start in three is sampled; "0", negative or unparsable text gives rate 0
            // or less, which never samples.
            int score = random.nextInt(rate);
            if (score == 0) {
                sIsSample = true;
            }
        }
        return sIsSample;
    }

    public static void init(boolean debug, String samplingRate, InitListener listener) {
        sDebug = debug;
        // The listener is assigned before the first printLog so that this message reaches it.
        sInitListener = listener;
        printLog("\u521d\u59cb\u5316CMWorkManager, samplingRate:" + samplingRate);
        boolean uploadSampleRate = getUploadSampleRate(samplingRate);
        if (uploadSampleRate) {
            // Written only on a hit; otherwise it keeps its previous value, which is zero on first
            // load.
            sStartTime = System.currentTimeMillis();
            printLog("\u547d\u4e2d\u91c7\u6837\u7387");
        }
        sIsSample = uploadSampleRate;
    }

    private static int parseIntByCeil(String text, int def) {
        int result = def;
        if (!TextUtils.isEmpty(text)) {
            try {
                result = Double.valueOf(Math.ceil(Double.parseDouble(text))).intValue();
            } catch (Exception e) {
                result = def;
            }
        }
        return result;
    }

    public static void printLog(String msg) {
        if (null != sInitListener) {
            sInitListener.printLog("cmwm-", msg);
        }
    }

    public static void upload(HashMap<String, Object> data) {
        if (null != sInitListener) {
            sInitListener.upload(data);
        }
    }


}
