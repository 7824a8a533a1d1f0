/*
 * Tests TimeLimitUtils on the packaged CertificationLimitation.json without starting the app. Each
 * case parses the JSON and fixes a server time. It then asks whether that moment lies in an
 * allowed window and whether a play total is still under the day's limit. All four tests build
 * their rules through rulesAt.
 */
package com.common.anti_addiction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.common.anti_addiction.bean.UnderageLimitControlBean;
import com.common.anti_addiction.utils.ChinaHolidaysUtils;
import com.common.anti_addiction.utils.TimeLimitUtils;
import com.google.gson.Gson;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Calendar;

/** The minors' time rules of the packaged CertificationLimitation.json, on the server's date. */
public class TimeRulesTest {

    /**
     * The month is given from 1 and moved to Calendar's zero-based month. clear() zeroes the
     * seconds and milliseconds, so (…, 20, 30) means exactly 20:30:00.000 local time. The JSON
     * path is resolved from the working directory, one level up.
     */
    private static TimeLimitUtils rulesAt(int year, int month, int day, int hour, int minute) throws Exception {
        String json = new String(Files.readAllBytes(Paths.get("../src/main/assets/CertificationLimitation.json")), StandardCharsets.UTF_8);
        UnderageLimitControlBean bean = new Gson().fromJson(json, UnderageLimitControlBean.class);
        Calendar serverTime = Calendar.getInstance();
        serverTime.clear();
        serverTime.set(year, month - 1, day, hour, minute);
        // Single quotes in the holiday data are replaced with double quotes before
        // ChinaHolidaysUtils reads it.
        ChinaHolidaysUtils holidays = new ChinaHolidaysUtils(bean.getTimeControl().getHoliday().data().replace("'", "\""));
        return new TimeLimitUtils(bean, holidays, serverTime.getTimeInMillis());
    }

    @Test
    public void aHolidayOnAWeekdayAllowsTheEveningHour() throws Exception {
        TimeLimitUtils rules = rulesAt(2026, 10, 1, 20, 30); // Thursday, National Day
        assertTrue(rules.isInTimeArea());
        // 3600 is the same allowance that theDailyTotalEndsPlay uses as its cut-off.
        assertEquals(3600, rules.getCurrentLimitTime());
    }

    @Test
    public void anOrdinaryWeekdayAllowsNoPlay() throws Exception {
        TimeLimitUtils rules = rulesAt(2026, 12, 14, 20, 30); // Monday
        assertFalse(rules.isInTimeArea());
        // Outside every window, even a total of zero fails the check.
        assertFalse(rules.checkTotalTimeLimit(0));
    }

    @Test
    public void aWeekendDayAllowsOnlyItsHours() throws Exception {
        // Together the four cases show 20:00 and 20:59 inside the window and 19:59 and 21:00
        // outside it, so the window's end minute is excluded.
        assertTrue(rulesAt(2026, 12, 18, 20, 0).isInTimeArea()); // Friday
        assertTrue(rulesAt(2026, 12, 19, 20, 59).isInTimeArea());
        assertFalse(rulesAt(2026, 12, 20, 21, 0).isInTimeArea());
        assertFalse(rulesAt(2026, 12, 20, 19, 59).isInTimeArea());
    }

    @Test
    public void theDailyTotalEndsPlay() throws Exception {
        TimeLimitUtils rules = rulesAt(2026, 12, 18, 20, 30);
        assertTrue(rules.checkTotalTimeLimit(3599));
        // The limit is strict: 3599 seconds still passes and 3600 fails.
        assertFalse(rules.checkTotalTimeLimit(3600));
    }
}
