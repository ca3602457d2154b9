package com.t.markcal.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Date strings used by the database and the screens. Dates are zero-padded yyyy-MM-dd.
 */
public class DateUtil {
    private static final String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
    private static final String[] WEEK2 = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
    private static int sequence = 0;

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
    }

    /** Creation time of a record, yyyy-MM-dd HH:mm:ss. */
    public static String nowTime() {
        return now("yyyy-MM-dd HH:mm:ss");
    }

    /** The current time to the millisecond, as digits. */
    public static String nowTime1() {
        return now("yyyyMMddHHmmssSSS");
    }

    /** A new item's tid: nowTime1 and a two-digit sequence, so items made together differ. */
    public static synchronized String nowTime99() {
        sequence = (sequence + 1) % 100;
        return nowTime1() + String.format(Locale.CHINA, "%02d", sequence);
    }

    /** Today, yyyy-MM-dd. */
    public static String nowTodayTime() {
        return now("yyyy-MM-dd");
    }

    /** This month, yyyy-MM. */
    public static String nowTodayYM() {
        return now("yyyy-MM");
    }

    private static Calendar calendar(String date) {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date));
        } catch (ParseException e) {
            throw new IllegalArgumentException(date, e);
        }
        return calendar;
    }

    /** The weekday of a date, e.g. 周三. */
    public static String Week(String date) {
        return WEEK[calendar(date).get(Calendar.DAY_OF_WEEK) - 1];
    }

    /** The weekday of a date, e.g. 星期三. */
    public static String Week2(String date) {
        return WEEK2[calendar(date).get(Calendar.DAY_OF_WEEK) - 1];
    }

    /** Months from the second year-month ("2026-3") to the first. */
    public static int month(String ym, String ym2) {
        String[] a = ym.split("-");
        String[] b = ym2.split("-");
        return (Integer.parseInt(a[0]) - Integer.parseInt(b[0])) * 12 + Integer.parseInt(a[1]) - Integer.parseInt(b[1]);
    }

    /** Days from today to the date: 0 today, 1 tomorrow, negative in the past. */
    public static int days(String date) {
        long from = calendar(nowTodayTime()).getTimeInMillis();
        return Math.round((calendar(date).getTimeInMillis() - from) / (float) TimeUnit.DAYS.toMillis(1));
    }
}
