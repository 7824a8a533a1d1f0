/*
 * Classifies dates against a holiday table loaded from JSON, and formats dates as strings. The
 * constructor parses the JSON into a map keyed by year string. getHolidaysType treats each year's
 * value as a list and looks for today's month-day string in it. dayForWeek maps a yyyy-MM-dd date
 * to a day number where Monday is 1 and Sunday is 7.
 */
package com.common.anti_addiction.utils;

import com.google.gson.Gson;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

public class ChinaHolidaysUtils {

    public static final int CHINA_HOLIDAY                 = -1;
    public static final int CHINA_WEEKDAY_EXCEPT_HOLIDAY  =  0;
    public static final int CHINA_WEEKEND_EXCEPT_HOLIDAY = 1;

    private Map holidaysDates = null;
    public static int HOLIDAYSTYPE;

    /**
     * Gson turns a JSON object into a map and JSON arrays into ArrayLists, which the cast in
     * getHolidaysType relies on. A null input leaves the map null.
     */
    public ChinaHolidaysUtils(String holidaysJsonStr){
        Gson gson = new Gson();
        Map aa = gson.fromJson(holidaysJsonStr, Map.class);
        holidaysDates = aa;
    }

    /**
     * Returns null when the string does not parse. Calendar's DAY_OF_WEEK runs from 1 (Sunday) to
     * 7 (Saturday), and subtracting 1 indexes weekDays. So Sunday gives index 0, "7", and
     * Wednesday (4) gives index 3, "3".
     */
    public static String dayForWeek(String pTime) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date date;
        try {
            date = format.parse(pTime);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
        Calendar c = Calendar.getInstance();
        String[] weekDays = {"7", "1", "2", "3", "4", "5", "6"};
        try {
            c.setTime(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        int w = c.get(Calendar.DAY_OF_WEEK) - 1;
        if (w < 0)
            w = 0;
        return weekDays[w];
    }

    /**
     * Today in zero-padded yyyyMMdd form.
     */
    public static String getYearMonthDayPlainString() {
        DateFormat df = new SimpleDateFormat("yyyyMMdd");
        Date date = new Date();
        return df.format(date);

    }

    /**
     * Month is shifted from Calendar's 0-based value; neither month nor day is zero-padded.
     */
    public static String getYearMonthDayString() {
        Calendar ca = Calendar.getInstance();
        return "" + ca.get(Calendar.YEAR) + "-" +
                (ca.get(Calendar.MONTH) + 1) + "-" + ca.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Input that does not parse counts as a weekday; otherwise days 6 and 7 are treated as the
     * weekend.
     */
    private boolean isWeekDay(String yearMonthDayString) {
        String day = dayForWeek(yearMonthDayString);
        if (day == null) {
            return true;
        }
        return !(day == "7" || day == "6");
    }

    /**
     * A null map means no table was loaded, so every day is reported as
     * CHINA_WEEKDAY_EXCEPT_HOLIDAY. The lookup key is month-day without zero padding, so table
     * entries must use the same form to match.
     */
    public int getHolidaysType() {
        Calendar ca = Calendar.getInstance();
        String year = "" + ca.get(Calendar.YEAR);
        if (holidaysDates == null) {
            return CHINA_WEEKDAY_EXCEPT_HOLIDAY;
        }

        return getHolidaysType(year, ca.get(Calendar.MONTH) + 1 + "-" + ca.get(Calendar.DAY_OF_MONTH));
    }
    public static String getYearMonthDayString(long timestamp) {
        Calendar ca = Calendar.getInstance();
        ca.setTimeInMillis(timestamp);
        return "" + ca.get(Calendar.YEAR) + "-" +
                (ca.get(Calendar.MONTH) + 1) + "-" + ca.get(Calendar.DAY_OF_MONTH);
    }
    /**
     * Callers must ensure the map is non-null, since only the no-argument overload checks it. A
     * year missing from the map gives CHINA_WEEKDAY_EXCEPT_HOLIDAY.
     */
    public int getHolidaysType(String year,String day) {
        if(holidaysDates.containsKey(year) && ((ArrayList) holidaysDates.get(year)).contains(day)){
            return CHINA_HOLIDAY;
        }
        return CHINA_WEEKDAY_EXCEPT_HOLIDAY;
    }

}
