package com.t.markcal.util;

public class Utils {
    /** A value as text, with null as "". */
    public static String NullToS(Object value) {
        return value == null ? "" : value.toString();
    }
}
