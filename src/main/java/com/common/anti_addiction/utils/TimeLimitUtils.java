/*
 * Works out, from an underage limit configuration and the holiday calendar, today's allowed play
 * minutes and list of allowed clock windows, then answers whether a used time is under that limit
 * and whether a time falls in a window. The constructor runs syncDataState once, so the day type
 * is fixed when the object is built and does not change if the day rolls over. In strict mode the
 * clock is serverTime rather than the device clock, and addTotalTime moves it forward by the gap
 * between successive timestamps. A null timeLimit, set for working days or any parsing error,
 * makes the limit 0 and every time fall outside the windows.
 */
package com.common.anti_addiction.utils;

import com.common.anti_addiction.bean.UnderageLimitControlBean;
import com.common.common.certification.LogControl;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

// 时间限制相关计算类
public class TimeLimitUtils {
    /**
     * Configuration read both when today's rules are built and on each strict-mode check in
     * isInTimeArea and isStrictModeValid.
     */
    private UnderageLimitControlBean mTotalLimit;
    private ChinaHolidaysUtils holidayUtils;
    /**
     * Milliseconds since the epoch. It is used as the clock in strict mode and is advanced in
     * place by addTotalTime.
     */
    public long serverTime;
    public static final String TAG = "TimeLimitUtils";
    /**
     * Today's rules; null means no play is allowed today.
     */
    private LimitModel timeLimit;
    private UnderageLimitControlBean.PeriodControlBean currentPeriodLimitControl;
    /**
     * Last timestamp given to addTotalTime, converted to milliseconds; null until the first call,
     * which only records a baseline.
     */
    Long diffStartTime;
    long diffTime;

    public TimeLimitUtils(UnderageLimitControlBean mTotalLimit, ChinaHolidaysUtils holidayUtils, long serverTime) {
        this.mTotalLimit = mTotalLimit;
        this.holidayUtils = holidayUtils;
        this.serverTime = serverTime;

        syncDataState();
    }

    /**
     * Chooses today's period rules in a fixed order: listed other date first, then holiday, then
     * weekend, else working day. Each of the first three falls back to the default period control
     * when it has none of its own. Any exception leaves timeLimit null.
     */
    private void syncDataState() {
        try {
            Calendar calendar = Calendar.getInstance();
            if (mTotalLimit.getStrictMode().intValue() == 1) {
//		严格模式
                calendar.setTimeInMillis(serverTime);
            }

            String year = calendar.get(Calendar.YEAR) + "";
            // Month and day are not zero-padded, so month 3 day 5 gives "3-5", and the full day
            // string is the year, a dash and that. Entries in the other-date list must use this
            // exact form to match.
            String monthDay = (calendar.get(Calendar.MONTH) + 1) + "" + "-" + calendar.get(Calendar.DAY_OF_MONTH) + "";
            String day = year + "-" + monthDay;
            int holidaysType = holidayUtils.getHolidaysType(year, monthDay);
            // Only holiday type -1 counts as a holiday; any other value does not.
            boolean isHolidays = (holidaysType == -1);
            String dayForWeek = ChinaHolidaysUtils.dayForWeek(day);
            // The weekday string from dayForWeek is parsed as an integer and looked up in the
            // configured weekend list; a non-numeric result throws and is caught below.
            boolean isWeekend = mTotalLimit.getTimeControl().getWeekend().getData().contains(Integer.parseInt(dayForWeek));
            boolean isOtherData = mTotalLimit.getTimeControl().getOtherDate().getData().contains(day);
            UnderageLimitControlBean.PeriodControlBean currentPeriodControl = null;
            if (isOtherData) {
//		其他日期
                currentPeriodControl = mTotalLimit.getTimeControl().getOtherDate().getPeriodControl();
                if (currentPeriodControl == null) {
                    currentPeriodControl = mTotalLimit.getDefaultPeriodControl();
                }
            } else if (isHolidays) {
//		节假日
                currentPeriodControl = mTotalLimit.getTimeControl().getHoliday().getPeriodControl();
                if (currentPeriodControl == null) {
                    currentPeriodControl = mTotalLimit.getDefaultPeriodControl();
                }
            } else if (isWeekend) {
                currentPeriodControl = mTotalLimit.getTimeControl().getWeekend().getPeriodControl();
                if (currentPeriodControl == null) {
                    currentPeriodControl = mTotalLimit.getDefaultPeriodControl();
                }
            } else {
//		工作日，无可玩时长
                timeLimit = null;
                return;
            }

            this.timeLimit = new LimitModel();
            // Play duration in minutes; getCurrentLimitTime turns it into seconds.
            timeLimit.timeLimit = currentPeriodControl.getPlayDuration();
            List<String> playArea = currentPeriodControl.getPlayArea();
            List<LimitModel.AreaObject> playTimeAreaLimit = new ArrayList<>();
            // Each area is "H:mm_H:mm", start then end; for example "20:00_21:00" gives start
            // 20:00 and end 21:00. A malformed entry throws, and the catch drops all windows for
            // the day.
            for (String area : playArea) {
                String[] areaSplit = area.split("_");
                String morning = areaSplit[0];
                String night = areaSplit[1];
                LimitModel.AreaObject.AreaLimit morningLimit = new LimitModel.AreaObject.AreaLimit();
                LimitModel.AreaObject.AreaLimit nightLimit = new LimitModel.AreaObject.AreaLimit();
                String[] splitMorning = morning.split(":");
                String[] splitNight = night.split(":");
                morningLimit.hour = Integer.parseInt(splitMorning[0]);
                morningLimit.minute = Integer.parseInt(splitMorning[1]);

                nightLimit.hour = Integer.parseInt(splitNight[0]);
                nightLimit.minute = Integer.parseInt(splitNight[1]);
                LimitModel.AreaObject area1 = new LimitModel.AreaObject();
                area1.setMorning(morningLimit);
                area1.setNight(nightLimit);
                playTimeAreaLimit.add(area1);
            }

            timeLimit.setPlayTimeAreaLimit(playTimeAreaLimit);
        } catch (Exception e) {
            timeLimit = null;
        }
    }

    /**
     * Holds one day's limits: the duration in minutes and the list of start/end windows.
     */
    static class LimitModel {
        private int timeLimit;
        private int shiWanTotalTime;// 试玩
        private int weekdayTotalTimeLimit;
        private int weekEndTotalTimeLimit;
        private List<AreaObject> playTimeAreaLimit;

        public List<AreaObject> getPlayTimeAreaLimit() {
            return this.playTimeAreaLimit;
        }

        public int getShiWanTotalTime() {
            return this.shiWanTotalTime;
        }

        public void setPlayTimeAreaLimit(List<AreaObject> playTimeAreaLimit) {
            this.playTimeAreaLimit = playTimeAreaLimit;
        }

        public void setShiWanTotalTime(int shiWanTotalTime) {
            this.shiWanTotalTime = shiWanTotalTime;
        }

        static class AreaObject {
            private AreaLimit morning;
            private AreaLimit night;

            public AreaLimit getMorning() {
                return this.morning;
            }

            public AreaLimit getNight() {
                return this.night;
            }

            public void setMorning(AreaLimit morning) {
                this.morning = morning;
            }

            public void setNight(AreaLimit night) {
                this.night = night;
            }

            static class AreaLimit {
                private int hour;
                private int minute;

                public int getHour() {
                    return this.hour;
                }

                public int getMinute() {
                    return this.minute;
                }

                public void setHour(int hour) {
                    this.hour = hour;
                }

                public void setMinute(int minute) {
                    this.minute = minute;
                }
            }
        }
    }

    public static final int TIMELIMITTYPE_OK = 0;
    public static final int TIMELIMITTYPE_NOTIME = -2;// 超时间
    public static final int TIMELIMITTYPE_OUT_AREA = -3;// 超时间段

    /**
     * Static, so one value is shared by every instance.
     */
    public static int TIMELIMITTYPE = TIMELIMITTYPE_OK;

    /**
     * Takes a timestamp in seconds. The first call only stores a baseline, and later calls add the
     * elapsed time to serverTime. For example, calls with 100 and then 160 add 0 ms and then 60000
     * ms.
     */
    public void addTotalTime(long time) {
        if (diffStartTime == null) {
            diffStartTime = time * 1000;
            diffTime = 0;
        } else {
            diffTime = time * 1000 - diffStartTime;
            diffStartTime = time * 1000;
        }

        LogControl.i("COM-CertificationManager", "严格模式累计时间= diff " + diffTime + "ms ，serverTime = " + serverTime);

        serverTime += diffTime;

        LogControl.i("COM-CertificationManager", "严格模式累计后时间 = " + serverTime);
    }

    /**
     * True only when strictly below the limit, with usedTime in seconds. A 60-minute limit gives
     * 3600, so 3599 passes and 3600 fails.
     */
    public boolean checkTotalTimeLimit(int usedTime) {
        if (usedTime < getCurrentLimitTime()) {
            return true;
        } else {
            return false;
        }
    }

    public int getCurrentLimitTime() {
        // 秒
        if (timeLimit == null) {
            return 0;
        }
        return timeLimit.timeLimit * 60;
    }

    public int getShiWanLimit() {
        if (timeLimit == null) {
            return 0;
        }
        return timeLimit.getShiWanTotalTime();
    }

    /**
     * Reads the hour and minute in the default time zone, from serverTime in strict mode and
     * otherwise from the device clock.
     */
    public boolean isInTimeArea() {
        Calendar calendar = Calendar.getInstance();
        if (mTotalLimit.getStrictMode() != null && mTotalLimit.getStrictMode().intValue() == 1) {
//		严格模式
            calendar.setTimeInMillis(serverTime);
        }
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        return isInTimeArea(hour, minute);
    }

    /**
     * Strict mode counts only when it is switched on and a positive server time has been received.
     */
    public boolean isStrictModeValid() {
        return mTotalLimit.getStrictMode() != null && mTotalLimit.getStrictMode().intValue() == 1 && serverTime > 0;
    }

    /**
     * Windows are half-open in minutes since midnight. For example, 20:00_21:00 covers 1200 to
     * 1259, so 21:00 is outside. A window whose end is not after its start matches nothing.
     */
    public boolean isInTimeArea(int hour, int minute) {
        if (timeLimit == null) {
            return false;
        }
        List<LimitModel.AreaObject> playTimeAreaLimit = timeLimit.getPlayTimeAreaLimit();
        for (LimitModel.AreaObject o : playTimeAreaLimit) {
            int morning = o.morning.hour * 60 + o.morning.minute;
            int night = o.night.hour * 60 + o.night.minute;
            int ON = hour * 60 + minute;
            if (ON >= morning && ON < night) {
                return true;
            }
        }
        return false;
    }
}
