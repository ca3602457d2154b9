package com.t.markcal.util;

import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;

/**
 * Lunar dates of solar days.
 */
public class LunarCalendar {

    /**
     * The lunar day of a solar date, e.g. 初八; on the first day of a lunar month its month, e.g.
     * 三月. With full set, the month and the day, e.g. 三月初八.
     */
    public String getLunarDate(int year, int month, int day, boolean full) {
        Lunar lunar = Solar.fromYmd(year, month, day).getLunar();
        String monthName = lunar.getMonthInChinese() + "月";
        if (full) {
            return monthName + lunar.getDayInChinese();
        }
        return lunar.getDay() == 1 ? monthName : lunar.getDayInChinese();
    }
}
