package com.t.markcal.view;

import android.content.Context;
import android.view.WindowManager;

import com.t.markcal.db.HolidayBean;
import com.t.markcal.db.ItemBean;

import java.util.List;

/**
 * CalendarMonthView's day cell: CalendarDayView2 with the day's holiday shown.
 */
public class CalendarDayView extends CalendarDayView2 {

    public CalendarDayView(Context context) {
        super(context);
    }

    /**
     * Shows the holiday's name in place of the lunar date and its hugh mark (休 / 班).
     */
    public void setDay(int nYear, int nMonth, int day, int week, HolidayBean holiday, String date, List<ItemBean> itembean, int ItemWidth, WindowManager windowManager) {
        setDay(nYear, nMonth, day, week, date, itembean, ItemWidth, windowManager);
        if (!holiday.getLunar().isEmpty()) {
            tvCalendarLunar.setText(holiday.getLunar());
        }
        tvCalendarInvestmentValue.setText(holiday.getHugh());
    }
}
