/*
 * Enforces time limits on underage play: it decides at start whether the game may be played now,
 * then watches accumulated play time and shows a blocking dialog once the day's allowance or the
 * allowed period runs out. One shared instance holds a TimeLimitUtils that parseOnlineData builds
 * from a bundled JSON config merged with an online parameter. startUnderAgeCheck must therefore
 * run first, because every other check reads that object. Daily usage is the difference between a
 * stored running total of seconds and a snapshot of that total saved per date. An OpenTimeAgent
 * callback re-runs the checks as time accumulates.
 */
package com.common.anti_addiction;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.common.anti_addiction.bean.UnderageLimitControlBean;
import com.common.anti_addiction.ui.AntiAddictionDialog;
import com.common.anti_addiction.ui.CustomBPWindow;
import com.common.anti_addiction.utils.ChinaHolidaysUtils;
import com.common.anti_addiction.utils.OpenTimeAgent;
import com.common.anti_addiction.utils.ResourceUtils;
import com.common.anti_addiction.utils.TimeLimitUtils;
import com.common.common.BaseActivityHelper;
import com.common.common.UserAppHelper;
import com.common.common.act.BaseAct;
import com.common.common.utils.Logger;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.common.utils.StatisticUtils;
import com.common.common.utils.TypeUtil;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 防沉迷工具类
 */
@Keep
public class AntiAddictionHelper {

    public static final String TAG = "AntiAddictionHelper";
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile AntiAddictionHelper instance;

    private boolean isDebugMode = false;
    /**
     * Captured when the singleton is created; showLimitDialog re-reads the main activity before
     * every use.
     */
    private Context mContext = UserAppHelper.getInstance().getMainAct();

    /**
     * Keys are date strings; each value is the running total seen at the first check on that date.
     */
    private final SharedPreferences sharedPreferences = UserAppHelper.curApp().getSharedPreferences("DBTCertification", Activity.MODE_PRIVATE);

    //游戏计时器
    private OpenTimeAgent mOpenTimeAgent;
    /**
     * Null until parseOnlineData runs, and replaced on every startUnderAgeCheck call.
     */
    private TimeLimitUtils timeLimitUtils;

    public static AntiAddictionHelper getInstance() {
        if (instance == null) {
            synchronized (AntiAddictionHelper.class) {
                if (instance == null) {
                    instance = new AntiAddictionHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 设置是否是调试模式
     */
    public void setDebugMode(boolean isDebug) {
        this.isDebugMode = isDebug;
    }

    /**
     * 开始未成年人查询
     */
    public void startUnderAgeCheck(String onlineParam, long serialTime) {

        // The statistic event is sent on every call, before any config is read or checked.
        HashMap<String, Object> params = new HashMap<>();
        params.put("result", "weichengnian");
        StatisticUtils.onNewEvent("shimin_tankuang_jieguo", params);
        //初始化时间限制工具类
        parseOnlineData(onlineParam, serialTime);
        //1 判断在线参数，false 开始防沉迷验证  true  不进行防沉迷
        if (getUnderageTimeLimitFromOnlineParam()) {
            logE("在线参数控制不启用未成年人时长时段限制");
            return;
        } else {
            log("开启未成年人限制");
        }

        //2  检查开始时间是否在可玩时间段内,不在可玩时间段 弹窗提醒
        if (!isInPlayTimeArea()) {
            //3 开启弹窗
            log("当前在可玩时间段之外,禁止玩游戏");

            showLimitDialog();
        } else {
            // Inside the allowed period, the timer starts only while today's used seconds are
            // still within the day's limit; otherwise the dialog appears at once.
            if (startUnderAgeTime()) {
                startLocalTimer();
            } else {
                log("开启弹框提醒，时间过期");
                showLimitDialog();
            }
        }
    }

    /**
     * 是否到达禁止游戏时间
     */
    private boolean checkPlayState(Long totalTime) {
        // In strict mode, the value reported by the timer is added to TimeLimitUtils' own total
        // before checking. True is returned only when the time is inside the allowed period and
        // the daily budget is not used up.
        if (timeLimitUtils.isStrictModeValid()) {
            timeLimitUtils.addTotalTime(totalTime);
        }
        if (timeLimitUtils.isInTimeArea()) {
            return startUnderAgeTime();
        } else {
            return false;
        }
    }

    /**
     * 是否在可玩时间范围内
     */
    private boolean isInPlayTimeArea() {
        return timeLimitUtils.isInTimeArea();
    }

    /**
     * 检查今天累计游戏时长是否仍在可玩上限内
     */
    private boolean startUnderAgeTime() {
        //当前用户已经使用的总时间
        long totalSecond = TypeUtil.ObjectToLongDef(SharedPreferencesUtil.getInstance().getString(OpenTimeAgent.SP_KEY_TOTAL_TIME, "0"), 0L);
        //获取今天开始时记录的累计时长，没有则存储当前值
        long todayStartTime = getTodayStartTime(totalSecond);
        //今天已经使用的时长,单位秒
        int usedSeconds = (int) (totalSecond - todayStartTime);

        log("..totalSecond..>" + totalSecond + "<todayStartTime>" + todayStartTime);

        //首先判断当前是否能玩
        log("今天可玩时间" + timeLimitUtils.getCurrentLimitTime() + "s");
        log("今天累计已经玩时间" + usedSeconds + "s");
        // checkTotalTimeLimit receives the seconds used today; false means the day's allowance is
        // reached.
        if (timeLimitUtils.checkTotalTimeLimit(usedSeconds)) {
            return true;
        } else {
            logE("今天累计已经达到上限");
        }

        return false;
    }

    private int getCurrentLimitMinutes() {
        if (isDebugMode) {
            // Debug mode always reports 60 minutes, whatever the config says.
            return 60;
        }
        return timeLimitUtils.getCurrentLimitTime() / 60;
    }

    private void startLocalTimer() {
        mOpenTimeAgent = new OpenTimeAgent(new OpenTimeAgent.OnOpenTimeCallback() {
            @Override
            public void onOpenTimeSave(Long aLong, int k) {

                Logger.LogD(TAG, "aLong....>" + aLong);
                // Every save from the timer re-runs the checks; the first false result stops
                // timing and shows the dialog.
                if (!checkPlayState(aLong)) {
                    log("游戏时间到，弹窗提醒");
                    afterUnderAgeTimeExceed();
                }
            }
        });
    }

    private void afterUnderAgeTimeExceed() {
        if (mOpenTimeAgent != null) {
            // Clears the agent's data and drops the reference before the dialog appears, so timing
            // resumes only if startLocalTimer builds a new agent.
            mOpenTimeAgent.clearAllData();
            mOpenTimeAgent = null;
        }
        // Both branches show the same dialog and differ only in what they log.
        if (isInPlayTimeArea()) {
            log("可玩时间区域以内，时间达到上限");
            int currentLimitMinutes = getCurrentLimitMinutes();
            showLimitDialog();
        } else {
            log("在可玩时间段之外,禁止玩游戏");
            showLimitDialog();
        }
    }

    /**
     * 弹窗提示用户
     */
    private void showLimitDialog() {
        mContext = UserAppHelper.getInstance().getMainAct();
        // Without a main activity this call shows no dialog, and play is not blocked by it.
        if (mContext == null) {
            logE("mContext 为空");
            return;
        }

        HashMap<String, Object> params = new HashMap<>();
        params.put("result", "anti_addiction_dlg_show");
        StatisticUtils.onNewEvent("shimin_tankuang", params);

        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs on the UI thread through the Activity cast. The click handler casts the
                // same context to BaseAct, which assumes the main activity is one.
                new AntiAddictionDialog(mContext, new CustomBPWindow.ItemClickListener() {
                    @Override
                    public void viewDismiss() {

                    }

                    @Override
                    public boolean itemClick(int categoryPosition, int subItemPosition) {
                        ((BaseAct) mContext).finishAct();
                        // Any item click finishes the main activity, ending play.
                        return false;
                    }
                }).showPopupWindow();
            }
        });
    }

    /**
     * 获取未成年人时长时段控制的在线参数，非0时不启用限制
     */
    private boolean getUnderageTimeLimitFromOnlineParam() {
        // A missing or non-numeric value defaults to 0, which keeps the limits enabled.
        int methodLimitTime = TypeUtil.ObjectToIntDef(BaseActivityHelper.getOnlineConfigParams("invalidUnderageTimeLimit"), 0);
        return methodLimitTime != 0;
    }

    /**
     * 获取今天开始时记录的时间，如果没有则保存并使用参数
     */
    private Long getTodayStartTime(Long paramTime) {
        String dataString = ChinaHolidaysUtils.getYearMonthDayString();
        // In strict mode the date key comes from the server time, so the device clock does not
        // choose which day's baseline is used.
        if (timeLimitUtils.isStrictModeValid()) {
            dataString = ChinaHolidaysUtils.getYearMonthDayString(timeLimitUtils.serverTime);
        }
        long todayStartTime = loadSavedStartTime(dataString);
        Logger.LogD(TAG, "getTodayStartTime..>" + todayStartTime);
        // -1 means no baseline exists for this date yet, so the current total becomes today's
        // baseline and is saved.
        if (todayStartTime == -1L) {
            todayStartTime = paramTime;
            saveTodayStartTime(dataString, todayStartTime);
        }
        return todayStartTime;
    }

    private void saveTodayStartTime(String dataString, Long todayStartTime) {
        // commit writes synchronously, so the baseline is stored before the method returns.
        sharedPreferences.edit().putLong(dataString, Long.parseLong(todayStartTime.toString())).commit();
    }

    private long loadSavedStartTime(String dataString) {
        return sharedPreferences.getLong(dataString, (long) -1);
    }

    private void log(String msg) {
        Logger.LogD(TAG, msg);
    }

    private void logE(String msg) {
        Logger.LogE(TAG, msg);
    }

    private void parseOnlineData(String onlineParam, long serialTime) {
        String jsonFromLocal;
        // Debug mode reads a separate bundled config file.
        if (isDebugMode) jsonFromLocal = ResourceUtils.getJson(UserAppHelper.curApp(), "CertificationLimitation_debug.json");
        else jsonFromLocal = ResourceUtils.getJson(UserAppHelper.curApp(), "CertificationLimitation.json");
        UnderageLimitControlBean controlBean;
        boolean onlineParamSuccess = false;
        Gson gson = new Gson();
        // The local config is always parsed first and serves as the base that online values
        // override.
        controlBean = gson.fromJson(jsonFromLocal, UnderageLimitControlBean.class);
        if (!TextUtils.isEmpty(onlineParam)) {
            log("Parsing Online Param...");
            try {
                // The merge overwrites only pieces that the online JSON contains; null or absent
                // pieces keep their local values.
                UnderageLimitControlBean onlineBean = gson.fromJson(onlineParam, UnderageLimitControlBean.class);
                //合并解析在线参数
                if (onlineBean.getTimeControl() != null) {
                    //节假日 合并
                    if (onlineBean.getTimeControl().getHoliday() != null) {
                        if (onlineBean.getTimeControl().getHoliday().data() != null) {
                            controlBean.getTimeControl().getHoliday().setData(onlineBean.getTimeControl().getHoliday().data());
                        }
                        if (onlineBean.getTimeControl().getHoliday().getPeriodControl() != null) {
                            controlBean.getTimeControl().getHoliday().setPeriodControl(onlineBean.getTimeControl().getHoliday().getPeriodControl());
                        }
                    }
                    //周末 合并
                    if (onlineBean.getTimeControl().getWeekend() != null) {
                        if (onlineBean.getTimeControl().getWeekend().getData() != null) {
                            controlBean.getTimeControl().getWeekend().setData(onlineBean.getTimeControl().getWeekend().getData());
                        }
                        if (onlineBean.getTimeControl().getWeekend().getPeriodControl() != null) {
                            controlBean.getTimeControl().getWeekend().setPeriodControl(onlineBean.getTimeControl().getWeekend().getPeriodControl());
                        }
                    }
                    //普通日期 合并
                    if (onlineBean.getTimeControl().getOtherDate() != null) {
                        if (onlineBean.getTimeControl().getOtherDate().getData() != null) {
                            controlBean.getTimeControl().getOtherDate().setData(onlineBean.getTimeControl().getOtherDate().getData());
                        }
                        if (onlineBean.getTimeControl().getOtherDate().getPeriodControl() != null) {
                            controlBean.getTimeControl().getOtherDate().setPeriodControl(onlineBean.getTimeControl().getOtherDate().getPeriodControl());
                        }
                    }
                }
                //默认时段控制 合并
                if (onlineBean.getDefaultPeriodControl() != null) {
                    controlBean.setDefaultPeriodControl(onlineBean.getDefaultPeriodControl());
                }
                //严格模式参数 合并
                if (onlineBean.getStrictMode() != null) {
                    controlBean.setStrictMode(onlineBean.getStrictMode());
                }
                //如果开启严格模式,服务器时间获取失败,则关闭严格模式
                if (controlBean.getStrictMode() == 1 && serialTime <= 0) {
                    log("Strict mode is enabled, but no server time fetched，force close strict mode！");
                    controlBean.setStrictMode(0);
                }
                // Single quotes in the holiday data are turned into double quotes before
                // ChinaHolidaysUtils reads it; the online path builds timeLimitUtils here and
                // marks success.
                ChinaHolidaysUtils chinaHolidaysUtils = new ChinaHolidaysUtils(controlBean.getTimeControl().getHoliday().data().replace("'", "\""));
                timeLimitUtils = new TimeLimitUtils(controlBean, chinaHolidaysUtils, serialTime);
                onlineParamSuccess = true;
            } catch (Exception e) {
                logE("Bad Online Param");
                // The merge mutates controlBean in place, so after any parse or merge error the
                // local config is parsed again to drop partial changes.
                controlBean = gson.fromJson(jsonFromLocal, UnderageLimitControlBean.class);
            }
        } else {
            log("No Config Online Param！");
        }

        //在线参数未成功解析时，直接使用本地配置
        if (!onlineParamSuccess) {
            // Covers both an empty online parameter and a failed parse: the strict-mode check is
            // repeated and timeLimitUtils is built from the local config alone.
            if (controlBean.getStrictMode() == 1 && serialTime <= 0) {
                log("Strict mode is enabled, but no server time fetched，force close strict mode！");
                controlBean.setStrictMode(0);
            }
            ChinaHolidaysUtils chinaHolidaysUtils = new ChinaHolidaysUtils(controlBean.getTimeControl().getHoliday().data().replace("'", "\""));
            timeLimitUtils = new TimeLimitUtils(controlBean, chinaHolidaysUtils, serialTime);
        }

        // Debug-only logging: the server time is shown in the Asia/Shanghai zone, and the merged
        // config is pretty-printed with a four-space indent.
        if (isDebugMode) {
            //如果是严格模式，打印一下当前服务器时间
            if (controlBean.getStrictMode() == 1) {
                TimeZone zone = TimeZone.getTimeZone("Asia/Shanghai");
                SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA);
                mSimpleDateFormat.setTimeZone(zone);
                log("Strict mode is enabled,Current server time is == " + mSimpleDateFormat.format(new Date(serialTime)) + "【UTC/GMT+08:00】");
            }
            try {
                log("Merged underage control params is:\n" + new JSONObject(gson.toJson(controlBean)).toString(4));
            } catch (JSONException e) {
                e.printStackTrace();
                log("Merged underage control params Error");
            }
        }
    }
}
