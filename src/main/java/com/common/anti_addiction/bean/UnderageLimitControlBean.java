/*
 * Holds the underage play-limit settings that Gson fills from JSON keys such as StrictMode and
 * TimeControl. TimeLimitUtils reads them once, when it is built, to choose today's rule in this
 * order: OtherDate, then Holiday, then Weekend. The chosen PeriodControlBean supplies the play
 * minutes and the allowed time windows, and DefaultPeriodControl is used when the matching day
 * type has none of its own. Every field is boxed or an object, so a key missing from the JSON
 * leaves it null.
 */
package com.common.anti_addiction.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class UnderageLimitControlBean {
    //    严格模式状态，1 打开
    @SerializedName("StrictMode")
    private Integer strictMode;

    /**
     * Fallback used when the matching day type has no PeriodControl of its own.
     */
    @SerializedName("DefaultPeriodControl")
    private PeriodControlBean defaultPeriodControl;
    /**
     * syncDataState reads both the Weekend and OtherDate lists before it picks a branch, so a null
     * section or list anywhere here throws and clears the day's limit.
     */
    @SerializedName("TimeControl")
    private TimeControlBean timeControl;

    public PeriodControlBean getDefaultPeriodControl() {
        return this.defaultPeriodControl;
    }

    public Integer getStrictMode() {
        return this.strictMode;
    }

    public TimeControlBean getTimeControl() {
        return this.timeControl;
    }

    public void setDefaultPeriodControl(PeriodControlBean defaultPeriodControl) {
        this.defaultPeriodControl = defaultPeriodControl;
    }

    public void setStrictMode(Integer strictMode) {
        this.strictMode = strictMode;
    }

    public void setTimeControl(TimeControlBean timeControl) {
        this.timeControl = timeControl;
    }

    @Keep
    public static class TimeControlBean {
        /**
         * Its PeriodControl applies when ChinaHolidaysUtils.getHolidaysType returns -1 and the
         * date is not listed in OtherDate.
         */
        @SerializedName("Holiday")
        private HolidayBean holiday;
        /**
         * Highest priority: a date listed here takes this rule even when it is also a holiday or a
         * weekend day.
         */
        @SerializedName("OtherDate")
        private OtherDateBean otherDate;
        @SerializedName("Weekend")
        private WeekendBean weekend;

        public HolidayBean getHoliday() {
            return this.holiday;
        }

        public OtherDateBean getOtherDate() {
            return this.otherDate;
        }

        public WeekendBean getWeekend() {
            return this.weekend;
        }

        public void setHoliday(HolidayBean holiday) {
            this.holiday = holiday;
        }

        public void setOtherDate(OtherDateBean otherDate) {
            this.otherDate = otherDate;
        }

        public void setWeekend(WeekendBean weekend) {
            this.weekend = weekend;
        }

        @Keep
        public static class HolidayBean {
            @SerializedName("Data")
            private String data;
            @SerializedName("PeriodControl")
            private PeriodControlBean periodControl;

            public String data() {
                return this.data;
            }

            public PeriodControlBean getPeriodControl() {
                return this.periodControl;
            }

            public void setData(String data) {
                this.data = data;
            }

            public void setPeriodControl(PeriodControlBean periodControl) {
                this.periodControl = periodControl;
            }
        }

        @Keep
        public static class WeekendBean {
            /**
             * Integers compared against the parsed result of ChinaHolidaysUtils.dayForWeek; this
             * list must be present even on non-weekend days.
             */
            @SerializedName("Data")
            private List<Integer> data;
            @SerializedName("PeriodControl")
            private PeriodControlBean periodControl;

            public List<Integer> getData() {
                return this.data;
            }

            public PeriodControlBean getPeriodControl() {
                return this.periodControl;
            }

            public void setData(List<Integer> data) {
                this.data = data;
            }

            public void setPeriodControl(PeriodControlBean periodControl) {
                this.periodControl = periodControl;
            }
        }

        @Keep
        public static class OtherDateBean {
            /**
             * Dates written as "year-month-day" without zero padding, matching the string built
             * from Calendar.
             */
            @SerializedName("Data")
            private List<String> data;
            @SerializedName("PeriodControl")
            private PeriodControlBean periodControl;

            public List<String> getData() {
                return this.data;
            }

            public PeriodControlBean getPeriodControl() {
                return this.periodControl;
            }

            public void setData(List<String> data) {
                this.data = data;
            }

            public void setPeriodControl(PeriodControlBean periodControl) {
                this.periodControl = periodControl;
            }
        }
    }

    /**
     * One shape is shared by the holiday, weekend, other-date and default rules. If the chosen
     * rule is still null after the fallback, syncDataState throws and the day has no play time.
     */
    @Keep
    public static class PeriodControlBean {
        /**
         * Each entry is "H:mm_H:mm" and becomes a window measured in minutes of the day, start
         * inclusive and end exclusive. "8:30_10:00" gives 510 up to 599. A malformed entry clears
         * the whole day's limit.
         */
        @SerializedName("PlayArea")
        private List<String> playArea;
        /**
         * Minutes. getCurrentLimitTime multiplies by 60, so 90 gives 5400 seconds. A null value
         * fails to unbox into the int field in syncDataState, which throws and leaves no limit.
         */
        @SerializedName("PlayDuration")
        private Integer playDuration;

        public List<String> getPlayArea() {
            return this.playArea;
        }

        public Integer getPlayDuration() {
            return this.playDuration;
        }

        public void setPlayArea(List<String> playArea) {
            this.playArea = playArea;
        }

        public void setPlayDuration(Integer playDuration) {
            this.playDuration = playDuration;
        }
    }
}
