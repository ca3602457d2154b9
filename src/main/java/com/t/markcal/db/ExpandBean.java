package com.t.markcal.db;

import java.util.List;

/**
 * One date of the side lists: "yyyy-MM-dd 周X" and its items.
 */
public class ExpandBean {
    public String DateWeek = "";
    public List<ItemBean> itemBeanList;

    public String getDateWeek() {
        return DateWeek;
    }
}
