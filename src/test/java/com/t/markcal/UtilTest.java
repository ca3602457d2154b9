/*
 * Plain JUnit checks of DateUtil and LunarCalendar: month gaps between year-month strings, day
 * counts from today, weekday names, distinct nowTime99 values and lunar day labels, with no state
 * shared between tests.
 */
package com.t.markcal;

import static org.junit.Assert.assertEquals;

import com.t.markcal.util.DateUtil;
import com.t.markcal.util.LunarCalendar;

import org.junit.Test;

import java.time.LocalDate;
import java.util.HashSet;
import java.util.Set;

/** Date and lunar arithmetic. */
public class UtilTest {

    @Test
    public void monthsBetweenYearMonthsCrossYears() {
        // The first argument is the later month: 2027-1 minus 2026-11 is 2, and 2026-12 minus
        // 2025-10 is 12 + 2 = 14; months need no leading zero.
        assertEquals(2, DateUtil.month("2027-1", "2026-11"));
        assertEquals(14, DateUtil.month("2026-12", "2025-10"));
        assertEquals(0, DateUtil.month("2026-3", "2026-3"));
    }

    @Test
    public void daysCountFromToday() {
        // Counts are taken from LocalDate.now(), so a past date gives a negative number, as the
        // minusDays(3) case shows.
        assertEquals(0, DateUtil.days(LocalDate.now().toString()));
        assertEquals(1, DateUtil.days(LocalDate.now().plusDays(1).toString()));
        assertEquals(400, DateUtil.days(LocalDate.now().plusDays(400).toString()));
        assertEquals(-3, DateUtil.days(LocalDate.now().minusDays(3).toString()));
    }

    @Test
    public void weekdaysAndNewTidsAreRight() {
        assertEquals("周四", DateUtil.Week("2026-12-17"));
        assertEquals("星期日", DateUtil.Week2("2027-01-03"));
        Set<String> tids = new HashSet<>();
        // A hundred back-to-back calls must give a hundred different values, or the set would hold
        // fewer.
        for (int i = 0; i < 100; i++) {
            tids.add(DateUtil.nowTime99());
        }
        assertEquals(100, tids.size());
    }

    @Test
    public void lunarDatesShowTheMonthOnItsFirstDay() {
        LunarCalendar lunar = new LunarCalendar();
        // Month 2 is February; 2026-02-17 is the first lunar day, so with false only the month
        // name shows, a later day shows its day name, and true gives month and day together.
        assertEquals("正月", lunar.getLunarDate(2026, 2, 17, false));
        assertEquals("初二", lunar.getLunarDate(2026, 2, 18, false));
        assertEquals("正月初二", lunar.getLunarDate(2026, 2, 18, true));
    }
}
