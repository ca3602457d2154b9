/*
 * Builds one month's grid of day cells. The first row of the grid is offset by the weekday of the
 * 1st. The constructor normalizes the year and month, then moves the shared calendar field to the
 * first of that month. initView walks that calendar forward one day per cell, rolling it after
 * each cell. Each cell gets that day's items and holiday from DBUtil, plus a click callback that
 * forwards to the ItemClickInterface. When the month shown is the current month, rows built before
 * the cell matching today are collected for getLinearLayouts.
 */
package com.t.markcal.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.t.markcal.R;
import com.t.markcal.db.DBUtil;
import com.t.markcal.db.HolidayBean;
import com.t.markcal.db.ItemBean;
import com.t.markcal.inter.ItemClickInterface;
import com.t.markcal.util.DateUtil;
import com.t.markcal.util.ScreenUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class CalendarMonthView extends LinearLayout {

    int nowYear;
    int nowMonth;

    int position = 0;
    CalendarDayView[][] dateViews;

    Calendar calendar;
    String today;
    int mYear;//月对应的年
    int mMonth;//月对应的月
    int mDay;
    int pYear;
    int pMonth;
    int ItemWidth;
    List<LinearLayout> linearLayouts = new ArrayList<>();
    boolean thisMonthEnd = false;
    boolean isThisMonth = false;
    String itemDay = "";
    String TitleIds = "";

    ItemClickInterface itemClickInterface;
    /**
     * itemWidth is passed to each CalendarDayView.setDay, and position selects the header height.
     * The today argument is compared with yyyy-MM-dd strings built here.
     */
    public CalendarMonthView(Context context, int year, int month, String today, int itemWidth, String TitleIds, WindowManager windowManager, int position) {
        super(context);

        this.setOrientation(LinearLayout.VERTICAL);
        this.today = today;
        this.position = position;
        this.TitleIds = TitleIds;

        // Folds months past 12 into later years, for example year 10 month 14 becomes year 11
        // month 2, and month 24 becomes year 11 month 12. The zero-remainder branch subtracts one
        // year so that December stays in the right year.
        if (month > 12){
            int month_mold = month % 12;
            if (month_mold == 0){
                year = year + month / 12 - 1;
                month = 12;
            }else {
                year = year + month / 12;
                month = month_mold;
            }
        }



        this.mMonth = month;
        this.mYear = year;
        // The width handed to each day cell.
        this.ItemWidth = itemWidth;
        calendar = Calendar.getInstance();
        // This local shadows the field and is only read for the current year and month, which mark
        // isThisMonth.
        Calendar calendar = Calendar.getInstance();
        nowYear = calendar.get(Calendar.YEAR); //获取年
        nowMonth = calendar.get(Calendar.MONTH) + 1;
        if (nowYear == mYear && nowMonth == mMonth){
            isThisMonth = true;
        }
        // initData must run before initView, because initView reads the weekday of the 1st from
        // the calendar that initData positions.
        initData();
        initView(context, windowManager);
    }

    public CalendarMonthView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CalendarMonthView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public int getYear() {
        return mYear;
    }

    public int getMonth() {
        return mMonth;
    }

    /**
     * Moves the shared calendar to day 1 of the month. pYear and pMonth read back the values the
     * calendar holds after that move.
     */
    private void initData() {
        calendar.set(Calendar.YEAR, mYear);
        calendar.set(Calendar.MONTH, mMonth - 1);
        calendar.set(Calendar.DAY_OF_MONTH, 1);

        pYear = calendar.get(Calendar.YEAR);
        pMonth = calendar.get(Calendar.MONTH) + 1;

        // Rows are sized for the largest week count the calendar allows in any month. initView
        // stops building rows once the last day is placed, so shorter months leave trailing rows
        // null.
        dateViews = new CalendarDayView[calendar.getMaximum(Calendar.WEEK_OF_MONTH)][7];
    }

    /**
     * week is the Calendar.DAY_OF_WEEK of the 1st, where Sunday is 1. So the label "N月" sits in
     * column week-1, above the first day: if the 1st is a Tuesday (3), the label goes in column 2.
     */
    private void monthHeader(Context context, int week) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setBackgroundColor(Color.WHITE);

        // The height is in pixels: 150 for position 0 and 300 otherwise.
        linearLayout.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, position == 0 ? 150 : 300));
        for (int i = 0; i < 7; i++) {
            TextView textView = new TextView(context);
            if ((week - 1) == i) {
                String text = String.format("%d", mMonth);
                SpannableString spannableString = new SpannableString(String.format("%s月", text));
                // The month number is drawn 28dp and bold, and the 月 suffix after it 16dp.
                spannableString.setSpan(new AbsoluteSizeSpan(28, true), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new AbsoluteSizeSpan(16, true), text.length(), spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.setText(spannableString);

                // The label is red only when the month shown is the current month.
                if (nowYear == pYear && nowMonth == pMonth) {
                    textView.setTextColor(getResources().getColor(R.color.red, null));
                } else {
                    textView.setTextColor(getResources().getColor(R.color.xinjianricheng_bg, null));
                }
            }
            textView.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            textView.setPadding(0, 0, 0, 10);
            textView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            linearLayout.addView(textView);
        }
        addView(linearLayout);
    }


    private void initView(Context context, WindowManager windowManager) {
        this.removeAllViews();
        linearLayouts.clear();
        // The weekday of the 1st also sets how many blank cells lead the first row.
        int week = calendar.get(Calendar.DAY_OF_WEEK);

        monthHeader(context, week);

        String monthText = "" + mMonth;
        if (mMonth < 10) {
            monthText = "0" + mMonth;
        }

        // Items and holidays are loaded once for the whole month, then filtered per day by exact
        // yyyy-MM-dd string match.
        List<ItemBean> monthItems = DBUtil.Companion.GetMonthItemBean(""+mYear, monthText, TitleIds);
        List<HolidayBean> monthHolidays = DBUtil.Companion.GetMonthHolidayBean(mYear + "-" + monthText);

        boolean thisMonth = String.format(Locale.CHINA, "%d-%s", mYear, monthText).equals(DateUtil.nowTodayYM());

        for (int i = 0; i < dateViews.length && !thisMonthEnd; i++) {

            // week is reset to 1 after the first row, so Offset is zero for every later row.
            int Offset = week - 1;

            LinearLayout linearLayout = new LinearLayout(context);



            linearLayout.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            // The first row gets a top line and 1dp of top padding, and every row gets 1dp of
            // bottom padding.
            linearLayout.setBackground(getResources().getDrawable( i == 0 ?R.drawable.top_line:R.drawable.bottom_line, null));
            linearLayout.setPadding(0, i == 0 ? ScreenUtils.Companion.dp2px(context, 1) : 0, 0, ScreenUtils.Companion.dp2px(context, 1));

            LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);

            if (i == 0 && Offset > 0) {

                // The leading cells are empty CalendarDayViews with no setDay and no click
                // listener.
                for (int j = 0; j < Offset; j++) {
                    dateViews[i][j] = new CalendarDayView(context);
                    dateViews[i][j].setLayoutParams(layoutParams);
                    linearLayout.addView(dateViews[i][j]);
                    dateViews[i][j].setLLayoutParams(layoutParams);
                }
            }

            for (int j = Offset; j < dateViews[i].length; j++) {

                List<ItemBean> itemBeans = new ArrayList<>();
                String dayText = "";
                // mDay reads the calendar's current day, which the roll at the end of this loop
                // advances one cell at a time.
                mDay = calendar.get(Calendar.DAY_OF_MONTH);
                if (mDay < 10) {
                    dayText = "0" + mDay;
                } else {
                    dayText = "" + mDay;
                }
                itemBeans.clear();

                if (monthItems.size() > 0) {
                    for (int k = 0; k < monthItems.size(); k++) {
                        if (monthItems.get(k).getDate().equals(mYear + "-" + monthText + "-" + dayText)) {
                            itemBeans.add(monthItems.get(k));
                        }
                    }
                }


                dateViews[i][j] = new CalendarDayView(context);
                dateViews[i][j].setLayoutParams(layoutParams);
                // setLine receives the row index.
                dateViews[i][j].setLine(i);

                // Columns 0 and 6 are the Sunday and Saturday positions in this Sunday-first
                // layout.
                if (j == 0 || j == 6) {
                    dateViews[i][j].setDayTextColor();
                }
                // Once the last day is placed, the rest of the row's cells are still created but
                // get no day, holiday or listener.
                if (!thisMonthEnd) {

                    // If no holiday matches, a fresh HolidayBean is passed. If several match, the
                    // last one in the list wins.
                    HolidayBean holiday = new HolidayBean();
                    for (int x = 0; x < monthHolidays.size(); x++) {
                        if (monthHolidays.get(x).getDate().equals(mYear + "-" + monthText + "-" + dayText)) {
                            holiday = monthHolidays.get(x);
                        }
                    }

                    dateViews[i][j].setDay(mYear, mMonth, mDay, week, holiday, String.format(Locale.CHINA, "%d-%s-%s", mYear, monthText, dayText), itemBeans, ItemWidth, windowManager);
                    String date = (mYear + "-" + monthText + "-" + dayText);

                    // Remembering the matched date in itemDay stops row collection from this row
                    // onward.
                    if (today.equals(date)) {
                        itemDay = date;
                        dateViews[i][j].setToday();
                    }
                    View view = dateViews[i][j].getLunarView();

                    // A copy is needed because the lambdas capture date, column and view per cell.
                    // The lambdas read itemClickInterface at click time, so it can be set after
                    // construction.
                    int column = j;
                    dateViews[i][j].setClickListener(() -> itemClickInterface.ItemClick(date, itemBeans.size() > 0, view, column));

                    dateViews[i][j].setOnClickListener(v -> itemClickInterface.ItemClick(date, itemBeans.size() > 0, view, column));
                }
                linearLayout.addView(dateViews[i][j]);
                // The check runs before the roll because roll keeps the month fixed: after the
                // last day it wraps to day 1 instead of moving on.
                if (calendar.get(Calendar.DAY_OF_MONTH) == calendar.getActualMaximum(Calendar.DAY_OF_MONTH)) {
                    thisMonthEnd = true;
                }
                calendar.roll(Calendar.DAY_OF_MONTH, true);
            }

            // The row is emptied and refilled with the same cells in column order, setting both
            // layout params again on each.
            linearLayout.removeAllViews();


            if (i == 0) {
                for (int j = 0; j < Offset; j++) {
                    linearLayout.addView(dateViews[i][j]);
                    dateViews[i][j].setLayoutParams(layoutParams);
                    dateViews[i][j].setLLayoutParams(layoutParams);
                }
                for (int j = Offset; j < dateViews[i].length; j++) {
                    linearLayout.addView(dateViews[i][j]);
                    dateViews[i][j].setLayoutParams(layoutParams);
                    dateViews[i][j].setLLayoutParams(layoutParams);
                }
            } else {
                for (int j = 0; j < dateViews[i].length; j++) {
                    linearLayout.addView(dateViews[i][j]);
                    dateViews[i][j].setLayoutParams(layoutParams);
                    dateViews[i][j].setLLayoutParams(layoutParams);
                }
            }

            // In the current month, only rows finished before the cell matching today are kept. If
            // today never matches a cell, every row is kept.
            if (isThisMonth){
                if (!today.equals(itemDay)){
                    linearLayouts.add(linearLayout);
                }
            }

            week = 1;


            this.addView(linearLayout);
        }


    }

    public void setItemClickInterface(ItemClickInterface itemClickInterface) {
        this.itemClickInterface = itemClickInterface;
    }

    /**
     * Converts density-independent pixels with the display metrics and truncates toward zero, so
     * 1.5 px becomes 1.
     */
    private int dp2px(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }


    /**
     * The same conversion as dp2px, but it uses the scaled-pixel unit, which also follows the
     * user's font scale.
     */
    private int sp2px(Context context, int sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    /**
     * Returns the live list filled by initView, not a snapshot.
     */
    public List<LinearLayout> getLinearLayouts() {
        return linearLayouts;
    }
}
