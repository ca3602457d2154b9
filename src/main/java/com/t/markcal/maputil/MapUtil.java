/*
 * Keeps day entries in private SharedPreferences as nested JSON: one stored string maps a month
 * key to a map from day key to a JSON array of DayBean. GetMap loads that tree, GetDayMap picks
 * one month into dayMap, and SaveDay edits one day there and rewrites the whole tree, so GetDayMap
 * for the same month must run before SaveDay.
 */
package com.t.markcal.maputil;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.alibaba.fastjson.JSON;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MapUtil {

    /**
     * Keyed by the first seven characters of a time, so a time shaped like yyyy-MM-dd gives the
     * key yyyy-MM.
     */
    Map<String, Map<String, String>> monthMap = new HashMap<>();

    private Map<String, String> dayMap = new HashMap<>();
    private List<DayBean> dayList = new ArrayList<>();

    Context context;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;

    public MapUtil(Context context) {

        this.context = context;
        sharedPreferences = context.getSharedPreferences(
                "DB", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }

    //读取本地数据库;
    public boolean GetMap() {
        // If nothing is stored, the default is an empty string; a null parse result is replaced by
        // an empty map so later puts work.
        monthMap = (Map) JSON.parse(sharedPreferences.getString("dbMap", ""));
        if (monthMap == null)
            monthMap = new HashMap<>();
        Log.e("TAG", monthMap.toString());
        return monthMap.size() > 0;
    }

    public Map<String, String> GetDayMap(String time)
    {
        dayMap = monthMap.get(time.substring(0, 7));
        return dayMap;
    }

    public void SaveDay(String time, DayBean bean)
    {
        if(dayMap == null)
            dayMap = new HashMap<>();
        if(dayMap.get(time) == null)
            dayList = new ArrayList<>();
        else
        {
            dayList = JSON.parseArray(dayMap.get(time), DayBean.class);
            if (dayList == null)
            dayList = new ArrayList<>();
        }
        boolean isGet = false;
        for (int i = 0;i<dayList.size();i++)
        {
            // A matching id replaces the entry at the same index instead of adding a duplicate, so
            // every entry needs a non-null id.
            if(dayList.get(i).id.equals(bean.id))
            {
                dayList.remove(i);
                dayList.add(i, bean);
                isGet = true;
                break;
            }
        }
        if(!isGet) {
            dayList.add(bean);
        }
        // Sorts newest first: parseTime compares the second argument's time to the first's, so a
        // later time gives a negative result and comes earlier.
        Collections.sort(dayList, new Comparator<DayBean>() {
            @Override
            public int compare(DayBean dayBean, DayBean t1) {
                return parseTime(dayBean, t1);
            }
        });
        dayMap.put(time,JSON.toJSONString(dayList));
        SaveMonth(time, dayMap);
    }

    private void SaveMonth(String time, Map<String, String> bean)
    {
        if(monthMap == null)
            monthMap = new HashMap<>();
        monthMap.put(time.substring(0, 7), bean);
        SaveMap();
    }

    private void SaveMap()
    {
        editor.putString("dbMap", JSON.toJSONString(monthMap, true));
        editor.commit();
    }

    private  int parseTime(DayBean o1, DayBean o2) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        Date dt1 = null;
        Date dt2 = null;
        try {
            dt1 = sdf.parse(o1.time);
            dt2 = sdf.parse(o2.time);
            return Long.compare(dt2.getTime(),dt1.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
            // An unparseable time yields 0, so that pair counts as equal and keeps no defined
            // order.
            return 0;
        }
    }

}
