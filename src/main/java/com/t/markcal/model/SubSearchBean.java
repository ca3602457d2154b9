package com.t.markcal.model;

import java.util.List;

/**
 * The server's answer to a calendar search: the calendars found, in page.items.
 */
public class SubSearchBean {
    public PageBean page;

    public static class PageBean {
        public List<ItemsBean> items;

        public static class ItemsBean {
            public int id;
            public int uid;
            public String name;
            public String pass;
            public String titleIds;
            public int states;
            public int styles;
            public String changeTime;
            public String r3;
        }
    }
}
