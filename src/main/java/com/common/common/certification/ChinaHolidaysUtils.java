/*
 * Looks up whether a date is on a supplied list of statutory holidays and formats dates as string
 * keys. The constructor parses JSON that maps a year string to an array of month-day strings, and
 * both lookups test membership in that year's list. Neither lookup derives weekends from the
 * calendar.
 */
package com.common.common.certification;

import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

//0：工作日 1：节假日（周末） -1：节假日（法定）
public class ChinaHolidaysUtils {
    public static final int CHINA_WEEKDAY_EXCEPT_HOLIDAY = 0;
    public static final int CHINA_WEEKEND_EXCEPT_HOLIDAY = 1;
    public static final int CHINA_HOLIDAY = -1;

    public static int HOLIDAYSTYPE = CHINA_WEEKDAY_EXCEPT_HOLIDAY;
    /**
     * Raw Gson map from a year string to a list of unpadded "M-D" strings.
     */
    private Map holidaysDates;

    //只排除法定休息 周末不排除 按照开发者提供清单列表
    public ChinaHolidaysUtils(String json){
        Gson gson = new Gson();
        holidaysDates = gson.fromJson(json,Map.class);
    }

    //今天是否在法定节假日清单中
    public int getHolidaysType(){
        Calendar calendar = Calendar.getInstance();
        String yearString = ""+	calendar.get(Calendar.YEAR);
        if(holidaysDates == null){
            return CHINA_WEEKDAY_EXCEPT_HOLIDAY;
        }
        return getHolidaysType(yearString,(calendar.get(Calendar.MONTH)+1)+"-"+calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Returns only CHINA_HOLIDAY or CHINA_WEEKDAY_EXCEPT_HOLIDAY; a year missing from the map
     * means no holiday.
     */
    public int getHolidaysType(String year,String monthDay){
        int holidayType = CHINA_WEEKDAY_EXCEPT_HOLIDAY;
        if(holidaysDates.containsKey(year)){
            ArrayList arrayList = (ArrayList) holidaysDates.get(year);
            if(arrayList.contains(monthDay)){
                holidayType = CHINA_HOLIDAY;
                return holidayType;
            }
        }
        return holidayType;
    }


    /**
     * Year, unpadded month and unpadded day joined by hyphens, in the device time zone.
     */
    static String getYearMonthDayString(){
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.YEAR)+"-"+(calendar.get(Calendar.MONTH)+1)+"-"+calendar.get(Calendar.DAY_OF_MONTH);
    }

    static String getYearMonthDayString(long timeValue){
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeValue);
        return calendar.get(Calendar.YEAR)+"-"+(calendar.get(Calendar.MONTH)+1)+"-"+calendar.get(Calendar.DAY_OF_MONTH);
    }


    /**
     * Zero-padded yyyyMMdd from the device clock and default time zone.
     */
    static String getYearMonthDayPlainString(){
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        String currentDate = dateFormat.format(new Date());
        return currentDate;
    }

    private boolean isWeekDay(String dateString){
        String dayOfWeek = dayForWeek(dateString);
        if(dayOfWeek == null){
            return true;
        }
        if(dayOfWeek == "7" || dayOfWeek== "6"){//周六，周日
            return false;
        }
        return true;
    }

    /**
     * 根据日期得到星期几
     */
    public static String dayForWeek(String time){
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = formatter.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
        Calendar c=Calendar.getInstance();
        // Calendar counts Sunday as 1, so subtracting 1 indexes this array with Sunday mapped to
        // "7" and Monday to "1"; an unparsable date has already returned null.
        String[] weeks = {"7","1","2","3","4","5","6",};
        int whichWeek=0;
        try{
            c.setTime(date);
        }catch (Exception e){
            e.printStackTrace();
        }
        whichWeek = c.get(Calendar.DAY_OF_WEEK)-1;

        if(whichWeek<0){
            whichWeek=0;
        }
        return weeks[whichWeek];
    }
}
