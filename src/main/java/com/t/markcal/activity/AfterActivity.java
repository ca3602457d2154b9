package com.t.markcal.activity;

import android.widget.ListView;

import com.t.markcal.R;
import com.t.markcal.adapter.CalendarMonthAdapter;
import com.t.markcal.db.DBUtil;
import com.t.markcal.db.ItemBean;
import com.t.markcal.util.DateUtil;

import java.util.List;

/**
 * The months before the calendar page: from the month of the earliest stored item up to the first
 * month the calendar page shows (extras nowYear and nowMonth).
 */
public class AfterActivity extends BaseActivity {

    @Override
    protected int layoutResID() {
        return R.layout.activity_after;
    }

    @Override
    protected void initView() {
        int nowYear = getIntent().getIntExtra("nowYear", 0);
        int nowMonth = getIntent().getIntExtra("nowMonth", 0);
        int year = nowYear;
        int month = nowMonth;
        List<ItemBean> first = DBUtil.Companion.CheckAfterTime();
        if (!first.isEmpty() && DateUtil.month(nowYear + "-" + nowMonth, first.get(0).getYear() + "-" + first.get(0).getMonth()) > 0) {
            year = Integer.parseInt(first.get(0).getYear());
            month = Integer.parseInt(first.get(0).getMonth());
        }
        ListView listView = findViewById(R.id.lv);
        listView.setAdapter(new CalendarMonthAdapter(this, year, month, nowMonth, nowYear, 0, listView, getWindowManager(), true));
    }
}
