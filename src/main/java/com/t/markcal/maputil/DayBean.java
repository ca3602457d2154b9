package com.t.markcal.maputil;

/**
 * One record kept by MapUtil: its id and its time, yyyy-MM-dd HH:mm:ss.
 */
public class DayBean {
    public String id;
    public String time;
}
