/*
 * Robolectric tests of MapUtil and CalendarGridView against an application context. The MapUtil
 * test saves day records under one key, then opens a second MapUtil to read them back: a repeated
 * id keeps one entry, the newest save comes first, and an unsaved key gives null. The grid test
 * measures a CalendarGridView at the screen width and checks its column count, centring padding
 * and background colour.
 */
package com.t.markcal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.t.markcal.maputil.DayBean;
import com.t.markcal.maputil.MapUtil;
import com.t.markcal.util.CalendarGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** MapUtil and CalendarGridView. */
@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {

    /**
     * Builds a DayBean with only id and time set, which is all the MapUtil test compares.
     */
    private static DayBean day(String id, String time) {
        DayBean bean = new DayBean();
        bean.id = id;
        bean.time = time;
        return bean;
    }

    @Test
    public void mapUtilKeepsDayRecordsByMonthNewestFirst() {
        String key = "2026-12-17 00:00:00";
        MapUtil mapUtil = new MapUtil(RuntimeEnvironment.getApplication());
        // Robolectric gives each test a fresh application, so before any save GetMap is false and
        // the key has no entry.
        assertFalse(mapUtil.GetMap());
        assertNull(mapUtil.GetDayMap(key));
        mapUtil.SaveDay(key, day("a", "2026-12-17 08:00:00"));
        mapUtil.SaveDay(key, day("b", "2026-12-17 09:00:00"));
        // Saving id "a" again must replace the first "a" rather than add a third record, and put
        // it ahead of "b".
        mapUtil.SaveDay(key, day("a", "2026-12-17 10:00:00"));

        // A new instance on the same application makes the assertions read what was stored, not
        // the first object's fields.
        MapUtil reopened = new MapUtil(RuntimeEnvironment.getApplication());
        assertTrue(reopened.GetMap());
        // The map's value under the key is a JSON array of DayBean, parsed here with fastjson.
        List<DayBean> days = JSON.parseArray(reopened.GetDayMap(key).get(key), DayBean.class);
        assertEquals(2, days.size());
        assertEquals("a", days.get(0).id);
        assertEquals("2026-12-17 10:00:00", days.get(0).time);
        assertEquals("b", days.get(1).id);
        assertNull(reopened.GetDayMap("2026-11-01 00:00:00"));
    }

    @Test
    public void calendarGridViewHasSevenColumnsCentredOnTheScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CalendarGridView grid = new CalendarGridView(activity);
        int width = activity.getWindowManager().getDefaultDisplay().getWidth();
        // The grid is measured at the exact screen width and a fixed 400 px height, so its columns
        // and padding are set from that width.
        grid.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        assertEquals(7, grid.getNumColumns());
        // The left padding is half the width left over after seven equal columns; for a width of
        // 320, 320 / 7 = 45, 7 × 45 = 315, and (320 − 315) / 2 = 2.
        assertEquals((width - 7 * (width / 7)) / 2, grid.getPaddingLeft());
        // The background must be a ColorDrawable holding R.color.left_view, or the cast fails.
        assertEquals(activity.getColor(R.color.left_view), ((ColorDrawable) grid.getBackground()).getColor());
    }
}
