/*
 * Keeps a persisted real-name certification state and gates play for trial users and minors
 * through one shared instance. registerContext must run first, because it opens the key-value
 * store that every getter and putValues call uses. startUnderageControl must run before any call
 * that reaches timeLimitUtils; it builds that object by merging online parameters over a bundled
 * JSON asset. checkPlayState is the entry point for each play check. Trial players are tracked by
 * a start time and a three-valued flag in the store, while minors are checked against a daily
 * total taken either from time elapsed since the day's first check or, in online mode, from a
 * server-reported value refreshed through a listener at a fixed interval.
 */
package com.common.common.certification;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.common.anti_addiction.bean.UnderageLimitControlBean;
import com.common.anti_addiction.utils.ChinaHolidaysUtils;
import com.common.anti_addiction.utils.TimeLimitUtils;
import com.common.common.store.CMStore;
import com.common.common.store.Store;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class CertificationManager {

    /**
     * Check types for checkPlayState: -2 selects the trial path and -1 the minor path; any other
     * value makes checkPlayState return true without checking anything.
     */
    public static final int CERTIFICATION_CHECK_TYPE_SHIWAN = -2;
    public static final int CERTIFICATION_CHECK_TYPE_UNDERAGE = -1;
    public static int CERTIFICATION_CHECK_TYPE = 0;
    /**
     * States stored under CERTIFICATION_CACHE_KEY; -1 doubles as the "not loaded yet" marker for
     * certtificationState.
     */
    public static final int CERTIFICATIONSTATE_SUCCESS = 0;
    public static final int CERTIFICATIONSTATE_FAIL = 1;
    public static final int CERTIFICATIONSTATE_SUCCESS_UNDERAGE = 2;
    public static final int CERTIFICATIONSTATE_UNKNOW = -1;
    public static int CERTIFICATIONSATTE;

    /**
     * In-memory copy of the stored state; while it is -1, getCerttificationState reads the store
     * again.
     */
    private int certtificationState = -1;

    public static final String TAG = "COM-CertificationManager";

    private boolean isUnderAgeState = false;
    private boolean isDebugMode = false;

    private Context mContext;

    /**
     * Removes each key the store reports, wiping certification, trial and per-day time records
     * alike.
     */
    private void clear() {
        for (String keyValue : sharedPreferences.allKeys()) {
            sharedPreferences.remove(keyValue);
        }
    }

    /**
     * Key and value pair for putValues; the value's runtime type decides which typed store method
     * is used.
     */
    public static class ContentValue {
        String key;
        Object value;

        public ContentValue(String key, Object value) {
            this.key = key;
            this.value = value;
        }
    }

    /**
     * Checks a second time inside the class lock so that two threads racing on the first call do
     * not each create an instance.
     */
    public static CertificationManager getInstance() {
        if (instance == null) {
            synchronized (CertificationManager.class) {
                if (instance == null) {
                    instance = new CertificationManager();
                }
            }
        }
        return instance;
    }

    /**
     * Only the first context is kept and later calls change nothing, so the store is opened once
     * here and stays null until this runs.
     */
    public CertificationManager registerContext(Context context) {
        if (this.mContext == null) {
            this.mContext = context;
            sharedPreferences = CMStore.getStore("DBTCertification");
        }
        return this;
    }

    public CertificationManager setDebug(boolean isDebugMode) {
        this.isDebugMode = isDebugMode;
        return instance;
    }

    Store sharedPreferences;

    static CertificationManager instance;

    /**
     * Missing keys read as -1, which getTodayStartTime and getUnderageOnlineTime treat as "nothing
     * stored".
     */
    public int getInt(String key) {
        return sharedPreferences.getInt(key, -1);
    }

    public int getInt(String key, int v) {
        return sharedPreferences.getInt(key, v);
    }

    public long getLong(String key) {
        return sharedPreferences.getLong(key, -1L);
    }

    public long getLong(String key, Long v) {
        return sharedPreferences.getLong(key, v);
    }


    public String getString(String key) {
        return sharedPreferences.getString(key, null);
    }

    public boolean getBoolean(String key) {
        return sharedPreferences.getBoolean(key, false);
    }

    /**
     * Writes each pair through the matching typed put; values of any other type, including null,
     * are skipped silently, and true is returned whether or not anything was written.
     */
    public boolean putValues(ContentValue... kvs) {
        for (ContentValue kv : kvs) {
            if (kv.value instanceof String) {
                sharedPreferences.putString(kv.key, kv.value.toString());
            }
            if (kv.value instanceof Integer) {
                sharedPreferences.putInt(kv.key, Integer.parseInt(kv.value.toString()));
            }
            if (kv.value instanceof Long) {
                sharedPreferences.putLong(kv.key, Long.parseLong(kv.value.toString()));
            }
            if (kv.value instanceof Boolean) {
                sharedPreferences.putBoolean(kv.key, Boolean.parseBoolean(kv.value.toString()));
            }
        }
        return true;

    }

    /**
     * The store is read only while the cached value is -1, so a stored -1 or a missing key causes
     * a store read on every call.
     */
    public int getCerttificationState() {
        if (certtificationState == -1) {
            certtificationState = getInt(CERTIFICATION_CACHE_KEY, -1);
        }
        return certtificationState;
    }

    /**
     * A successful adult or minor certification resets the trial flag to 0 before the state is
     * persisted, which ends any trial in progress.
     */
    public void setCertification(int state) {
        this.certtificationState = state;
        if (state == CERTIFICATIONSTATE_SUCCESS || state == CERTIFICATIONSTATE_SUCCESS_UNDERAGE) {
            deActiveShiWan();
        }
        putValues(new ContentValue(CERTIFICATION_CACHE_KEY, state));
    }


    /**
     * Toggles the global gate that all LogControl output passes through.
     */
    public CertificationManager showLogConsole(boolean isShowLog) {
        LogControl.isShowLog = isShowLog;
        return instance;
    }

    static final String CERTIFICATION_CACHE_KEY = "CERTIFICATION_CACHE_KEY";
    static final String SHIWAN_CACHE_KEY = "SHIWAN_CACHE_KEY";
    static final String SHIWAN_STARTTIME_CACHE_KEY = "SHIWAN_STARTTIME_CACHE_KEY";
    ChinaHolidaysUtils holidaysUtils;
    TimeLimitUtils timeLimitUtils;

    /**
     * Needs startUnderageControl to have built timeLimitUtils first.
     */
    public boolean isInPlayTimeArea() {
        return timeLimitUtils.isInTimeArea();
    }

    /**
     * Integer division of the limit, which startUnderAgeTime logs in seconds: 5400 gives 90 and 59
     * gives 0; debug mode always reports 60.
     */
    public int getCurrentLimitMinutes() {
        if (isDebugMode) {
            return 60;
        }
        return timeLimitUtils.getCurrentLimitTime() / 60;
    }

    /**
     * Builds holidaysUtils and timeLimitUtils, which the minor checks and the online-mode helpers
     * all depend on, so it must run before them.
     */
    public void startUnderageControl(String onlineParams, long serverTime) {
        String paresString;
        if (isDebugMode) {
            // Debug mode reads a separate bundled limits file.
            paresString = getJson("CertificationLimitation_debug.json", mContext);
        } else {
            paresString = getJson("CertificationLimitation.json", mContext);
        }
        Gson gson = new Gson();
        UnderageLimitControlBean controlBean = gson.fromJson(paresString, UnderageLimitControlBean.class);
        boolean paramsValid = false;
        // Online parameters override only the parts they contain; each null sub-object or field
        // leaves the bundled value in place.
        if (!TextUtils.isEmpty(onlineParams)) {
            LogControl.i(TAG, "Parsing Online Param...");
            try {
                UnderageLimitControlBean onlineControlBean = gson.fromJson(onlineParams, UnderageLimitControlBean.class);
                if (onlineControlBean.getTimeControl() != null) {
                    if (onlineControlBean.getTimeControl().getHoliday() != null) {
                        if (onlineControlBean.getTimeControl().getHoliday().data() != null) {
                            controlBean.getTimeControl().getHoliday().setData(onlineControlBean.getTimeControl().getHoliday().data());
                        }
                        if (onlineControlBean.getTimeControl().getHoliday().getPeriodControl() != null) {
                            controlBean.getTimeControl().getHoliday().setPeriodControl(onlineControlBean.getTimeControl().getHoliday().getPeriodControl());
                        }
                    }
                    if (onlineControlBean.getTimeControl().getWeekend() != null) {
                        if (onlineControlBean.getTimeControl().getWeekend().getData() != null) {
                            controlBean.getTimeControl().getWeekend().setData(onlineControlBean.getTimeControl().getWeekend().getData());
                        }
                        if (onlineControlBean.getTimeControl().getWeekend().getPeriodControl() != null) {
                            controlBean.getTimeControl().getWeekend().setPeriodControl(onlineControlBean.getTimeControl().getWeekend().getPeriodControl());
                        }
                    }
                    if (onlineControlBean.getTimeControl().getOtherDate() != null) {
                        if (onlineControlBean.getTimeControl().getOtherDate().getData() != null) {
                            controlBean.getTimeControl().getOtherDate().setData(onlineControlBean.getTimeControl().getOtherDate().getData());
                        }
                        if (onlineControlBean.getTimeControl().getOtherDate().getPeriodControl() != null) {
                            controlBean.getTimeControl().getOtherDate().setPeriodControl(onlineControlBean.getTimeControl().getOtherDate().getPeriodControl());
                        }
                    }
                }
                if (onlineControlBean.getDefaultPeriodControl() != null) {
                    controlBean.setDefaultPeriodControl(onlineControlBean.getDefaultPeriodControl());
                }
                if (onlineControlBean.getStrictMode() != null) {
                    controlBean.setStrictMode(onlineControlBean.getStrictMode());
                }

                // Strict mode depends on a server time, so with serverTime 0 or negative it is
                // switched off instead of running without a clock.
                if (controlBean.getStrictMode() == 1 && serverTime <= 0) {
                    LogControl.i(TAG, "Strict mode is enabled, but no server time fetched，force close strict mode！");
                    controlBean.setStrictMode(0);
                }

                // Holiday data may use single quotes, which are turned into double quotes so the
                // string parses as JSON.
                holidaysUtils = new ChinaHolidaysUtils(controlBean.getTimeControl().getHoliday().data().replace("'", "\""));
                timeLimitUtils = new TimeLimitUtils(controlBean, holidaysUtils, serverTime);
                paramsValid = true;
            } catch (Exception e) {
                LogControl.i(TAG, "Bad Online Param");
            }
        } else {
            LogControl.i(TAG, "No Config Online Param！");
        }
        if (!paramsValid) {
            // Parses the asset again instead of reusing controlBean, because a merge that failed
            // partway may already have overwritten some fields with online values.
            controlBean = gson.fromJson(paresString, UnderageLimitControlBean.class);


            if (controlBean.getStrictMode() == 1 && serverTime <= 0) {
                LogControl.i(TAG, "Strict mode is enabled, but no server time fetched，force close strict mode！");
                controlBean.setStrictMode(0);
            }

            holidaysUtils = new ChinaHolidaysUtils(controlBean.getTimeControl().getHoliday().data().replace("'", "\""));
            timeLimitUtils = new TimeLimitUtils(controlBean, holidaysUtils, serverTime);
        }

        // Debug mode only adds logging: the server time in UTC+8 when strict mode is on, and the
        // merged parameters as indented JSON.
        if (isDebugMode) {
            if (controlBean.getStrictMode() == 1) {
                TimeZone timeZone = TimeZone.getTimeZone("Asia/Shanghai");
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA);
                format.setTimeZone(timeZone);
                LogControl.i(TAG, "Strict mode is enabled,Current server time is == " + format.format(new Date(serverTime)) + "【UTC/GMT+08:00】");

            }
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(gson.toJson(controlBean));
                LogControl.i(TAG, "Merged underage control params is:\n" + jsonObject.toString(4));
            } catch (JSONException e) {
                e.printStackTrace();
                LogControl.i(TAG, "Merged underage control params Error");
            }

        }
    }

    /**
     * Joins the asset's lines without separators, which JSON tolerates; on an IOException it
     * returns whatever was read before the failure, possibly an empty string.
     */
    private static String getJson(String fileName, Context context) {
        //将json数据变成字符串
        StringBuilder stringBuilder = new StringBuilder();
        try {
            //获取assets资源管理器
            AssetManager assetManager = context.getAssets();
            //通过管理器打开文件并读取
            BufferedReader bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName)));
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    /**
     * Starts a trial only from flag 0; a running (1) or used-up (-1) trial is left alone, so the
     * first start time stands.
     */
    public void startShiWanTime(Long time) {
        if (getShiWan() != 0) {
            return;
        }
        LogControl.i(TAG, "开启试玩，进入试玩中状态");
        putValues(new ContentValue(SHIWAN_STARTTIME_CACHE_KEY, time));
        putValues(new ContentValue(SHIWAN_CACHE_KEY, 1));
    }

    public boolean isShiWanOutdated() {
        return getShiWan() == -1;
    }

    private Long getShiWanTime() {
        return getLong(SHIWAN_STARTTIME_CACHE_KEY, 0L);
    }

    private void invalidShiwan() {
        putValues(new ContentValue(SHIWAN_CACHE_KEY, -1));
    }

    private void deActiveShiWan() {
        putValues(new ContentValue(SHIWAN_CACHE_KEY, 0));
    }

    /**
     * True for a running trial and also for a used-up one (-1), since only 0 counts as inactive.
     */
    public boolean isShiWanActive() {
        return getShiWan() != 0;
    }

    /**
     * A missing flag reads as 0, so a fresh store begins with no trial.
     */
    private int getShiWan() {
        return getInt(SHIWAN_CACHE_KEY, 0);
    }

    /**
     * Returns whether play may continue; the minor path and the running-trial limit both require
     * startUnderageControl to have run.
     */
    public boolean checkPlayState(int type, Long time, boolean checkTimeArea) {
        if (type == CERTIFICATION_CHECK_TYPE_SHIWAN) {
            int state = getShiWan();
            if (state == -1) {
                LogControl.i(TAG, "已经试玩过了，不能再试玩。");
                return false;
            } else if (state == 1) {
                // Example: start stored as 1000, time 2900 and a limit of 30 give 1900 against
                // 1800, so the trial is marked used up (-1) and false is returned; every later
                // trial check then fails in the -1 branch.
                long usedTime = time - getShiWanTime();
                if (usedTime >= timeLimitUtils.getShiWanLimit() * 60) {
                    LogControl.i(TAG, "试玩结束 已经过期 当前时间=" + usedTime + "s   限制时间=" + (timeLimitUtils.getShiWanLimit() * 60) + "s");
                    invalidShiwan();
                    return false;
                }
                LogControl.i(TAG, "试玩中 未过期 当前时间=" + usedTime + "s   限制时间=" + (timeLimitUtils.getShiWanLimit() * 60) + "s");
                return true;
            } else {
                // The first trial check records the start time and allows play.
                startShiWanTime(time);
            }
            return true;
        } else if (type == CERTIFICATION_CHECK_TYPE_UNDERAGE) {
            // In strict mode the time is accumulated before the checks, even when the play-window
            // check then refuses play.
            if (timeLimitUtils.isStrictModeValid()) {
                timeLimitUtils.addTotalTime(time);
            }
            // Passing checkTimeArea false skips the play-window check; the daily total is checked
            // either way.
            if (!timeLimitUtils.isInTimeArea() && checkTimeArea) {
                return false;
            }

            return startUnderAgeTime(time);
        }
        // Unknown check types are let through.
        return true;
    }

    /**
     * Seconds between online reports: 300 unless setUnderageOnLineMode supplies another value.
     */
    private Integer onLineModeRequestInterval = 300;
    private boolean isUnderageOnLineMode = false;
    private PerformRequestListener requestListener;

    /**
     * 设置是否开启未成年人实时防沉迷控制
     *
     * @param isActive        是否开启该功能
     * @param requestInterval 请求的时间间隔【单位s秒】
     */
    public void setUnderageOnLineMode(boolean isActive, Integer requestInterval, PerformRequestListener listener) {
        // Turning the mode off only clears the flag and keeps the previous interval and listener.
        // A null interval keeps the current one, though the log line then prints null.
        isUnderageOnLineMode = isActive;
        if (isUnderageOnLineMode) {
            if (requestInterval != null) {
                onLineModeRequestInterval = requestInterval;
            }
            this.requestListener = listener;
            LogControl.i(TAG, "开启未成年在线累计时间模式，请求服务器间隔时间==" + requestInterval + "s");
        }
    }

    /**
     * 设置在线模式累计时间 返回true代表时间上限 false没有达到时间上限
     * @param serviceDate        对应的日期 格式yyyyMMdd
     * @param extraTime 在线模式加测时间【单位s秒】 -1 则是按照之前累计的显示
     */
    public boolean setOnlineModeExtraTime(String serviceDate,int extraTime) {
        // A negative extraTime changes nothing and returns false. Otherwise the in-memory total is
        // replaced even when serviceDate is not today, but it is persisted under today's key only
        // when the dates match.
        if(extraTime >= 0){
            onLineModeExtraTime = extraTime;

            String dateString = ChinaHolidaysUtils.getYearMonthDayPlainString();
            if(onLineModeExtraTime < Integer.MAX_VALUE && dateString.equals(serviceDate)){
                putValues(new ContentValue(dateString+"-"+"UnderageOnline", onLineModeExtraTime));
                    }
            // checkTotalTimeLimit is true while the total is within the limit (see
            // startUnderAgeTime), so the result is inverted: true from this method means the limit
            // is reached.
            if(timeLimitUtils.checkTotalTimeLimit(extraTime)){
               return false;
            }
            LogControl.i(TAG, "返回在线时间检测到时间超过限制");
            return true;

        }
        return false;
    }

    /**
     * Receives the time played since the previous report and the current report interval.
     */
    public interface PerformRequestListener {
        void performRequest(int addedVale, int timeInterval);
    }

    private Integer onLineModeExtraTime;
    /**
     * Elapsed-since-day-start value at the last report. It is held only in memory, so the first
     * online check after a restart reports 0.
     */
    private Integer lastDiffTime;

    /**
     * Returns whether the minor is still within today's total; diffTime starts as the time since
     * the day's first recorded check.
     */
    public boolean startUnderAgeTime(Long time) {
        int diffTime;
        Long todayTime = getTodayStartTime(time);
        diffTime = (int) (time - todayTime);
        LogControl.i(TAG, "今天可玩时间"+timeLimitUtils.getCurrentLimitTime()+"s");
        // A report is due on the first call or once diffTime is at least one interval past the
        // last report; between reports the else branch uses the cached server total without
        // reporting.
        if (isUnderageOnLineMode
                && (lastDiffTime == null
                || diffTime >= (lastDiffTime + onLineModeRequestInterval))) {
            // online mode: report the time played since the last request
            int requestInterVal = 0;
            if (lastDiffTime == null) {
                lastDiffTime = diffTime;
            } else {
                // Example: with an interval of 300, a last report at 600 and diffTime now 905, the
                // report is 305 and the new last value is 905.
                requestInterVal = diffTime - lastDiffTime;
                lastDiffTime = diffTime;
            }
            // In online mode the server-reported total replaces the local elapsed time, which then
            // serves only to time the reports.
            diffTime =getUnderageOnlineTime();
            LogControl.i(TAG, "今天在线线上累计已玩时间"+diffTime+"s");
            if (timeLimitUtils.checkTotalTimeLimit(diffTime)) {
                // A report is sent only while still under the limit; once the limit is reached
                // nothing more is reported.
                if (requestListener != null) {
                    LogControl.i(TAG, "正在上报未成年已经玩时间网络请求，已玩时间==" + requestInterVal);
                    requestListener.performRequest(requestInterVal, onLineModeRequestInterval);
                }
                return true;
            } else {
                LogControl.i(TAG, "今天累计已经达到上限");
                return false;
            }
        } else {
            if (isUnderageOnLineMode) {
                diffTime =getUnderageOnlineTime();
            }
            LogControl.i(TAG, "今天累计已经玩时间" + diffTime + "s");
            boolean timeLimitValid = timeLimitUtils.checkTotalTimeLimit(diffTime);
            if (timeLimitValid) {
                return true;
            } else {
                LogControl.i(TAG, "今天累计已经达到上限");
                return false;
            }
        }
    }

    /**
     * The first check of a day stores its time as the day's start, and later checks that day reuse
     * it. In strict mode the day key comes from the server time rather than the device clock, so
     * changing the device date does not start a new day.
     */
    private Long getTodayStartTime(Long time) {
        Long todayTime;
        String dateString = ChinaHolidaysUtils.getYearMonthDayString();
        if(timeLimitUtils.isStrictModeValid()){
            dateString = ChinaHolidaysUtils.getYearMonthDayString(timeLimitUtils.serverTime);
        }
        todayTime = getLong(dateString);
        if (todayTime == -1) {
            //Today Start;
            putValues(new ContentValue(dateString, time));
            todayTime = time;
        }
        return todayTime;
    }

    /**
     * Loads today's stored total once, turning a missing (-1) or non-positive value into 0. After
     * that the in-memory value is returned until setOnlineModeExtraTime replaces it, even if the
     * date changes.
     */
    private int getUnderageOnlineTime() {
        if (onLineModeExtraTime == null) {
            int cacheTime = getInt(ChinaHolidaysUtils.getYearMonthDayPlainString()+"-"+"UnderageOnline");
            onLineModeExtraTime = cacheTime > 0 ? cacheTime : 0;
        }
        return onLineModeExtraTime;
    }

    /**
     * Adds time to the strict-mode total in the same way as the minor path of checkPlayState,
     * without running any limit check.
     */
    public void addTotalTimeForHuawei(long time){
        if(timeLimitUtils.isStrictModeValid()){
            timeLimitUtils.addTotalTime(time);
        }
    }
}
