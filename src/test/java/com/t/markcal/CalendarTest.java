/*
 * Robolectric tests of the main calendar screen. Each test builds MainActivity, idles its looper
 * so the month list fills, then seeds rows through DBUtil and refreshes the month adapter. Helpers
 * find the row of the current month and a day cell inside it; that row must be attached as a
 * visible child of the ListView. The tests cover the month count and footer, the title while
 * scrolling, adding items from a day tap, the day popup with list and paste, long-press actions on
 * items, edits made in ListActivity showing in the cells, and the header that opens the earlier
 * months.
 */
package com.t.markcal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.t.markcal.activity.AfterActivity;
import com.t.markcal.activity.ListActivity;
import com.t.markcal.adapter.CalendarMonthAdapter;
import com.t.markcal.db.DBUtil;
import com.t.markcal.db.ItemBean;
import com.t.markcal.view.CalendarDayView;
import com.t.markcal.view.CalendarMonthView;
import com.t.markcal.view.MonthFragmentAddDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.List;

/** The calendar page. */
@RunWith(RobolectricTestRunner.class)
public class CalendarTest {
    /**
     * Captured once per test instance, so every date in a test refers to the same day.
     */
    private final LocalDate today = LocalDate.now();
    private MainActivity main;
    private ListView listView;
    private ClipboardManager clipboard;

    @Before
    public void start() {
        clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // setup drives the activity through its lifecycle. Idling one simulated second then runs
        // the tasks it posted, so the list is filled before the tests look at it.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main.getMainLooper()).idleFor(Duration.ofSeconds(1));
        listView = main.findViewById(R.id.lv);
    }

    private CalendarMonthAdapter adapter() {
        // The list has header and footer rows, so its adapter is a HeaderViewListAdapter; this
        // unwraps it to reach the month adapter's own count.
        return (CalendarMonthAdapter) ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter();
    }

    /**
     * Searches only the rows currently attached to the ListView. If the current month is scrolled
     * out of view, it throws an AssertionError.
     */
    private CalendarMonthView thisMonth() {
        Run.idle();
        for (int i = 0; i < listView.getChildCount(); i++) {
            View row = listView.getChildAt(i);
            if (row instanceof CalendarMonthView && ((CalendarMonthView) row).getYear() == today.getYear()
                    && ((CalendarMonthView) row).getMonth() == today.getMonthValue()) {
                return (CalendarMonthView) row;
            }
        }
        throw new AssertionError("this month is not shown");
    }

    /**
     * Starts from the view showing the day number and walks up its parents to the enclosing
     * CalendarDayView. It relies on that number lying inside one.
     */
    private CalendarDayView day(int day) {
        View view = Run.text(thisMonth(), String.valueOf(day));
        while (!(view instanceof CalendarDayView)) {
            view = (View) view.getParent();
        }
        return (CalendarDayView) view;
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * The ISO form yyyy-MM-dd, which the DBUtil calls take as their date key.
     */
    private static String date(LocalDate day) {
        return day.toString();
    }

    @Test
    public void monthsFromLastMonthWithTodayHolidaysItemsAndTwelveMoreFromTheFooter() {
        // The adapter is expected to hold 13 months, or 25 when today falls in January. The footer
        // click below is expected to add 12 more.
        int count = (today.getMonthValue() == 1 ? 25 : 13);
        assertEquals(count, adapter().getCount());
        // Seeds a holiday on the 1st of this month with a label and a mark, plus a plain item
        // today. notifyDataSetChanged makes the cells redraw from the database.
        DBUtil.Companion.AddLunar(date(today.withDayOfMonth(1)), "测试节", 0, "休");
        DBUtil.Companion.AddItemBean2("", date(today), 0, "买菜", "#FFFFFF", 0);
        adapter().notifyDataSetChanged();

        TextView todayText = Run.text(day(today.getDayOfMonth()), String.valueOf(today.getDayOfMonth()));
        // Today's number is expected to have a background and white text.
        assertNotNull(todayText.getBackground());
        assertEquals(Color.WHITE, todayText.getCurrentTextColor());
        Run.text(day(today.getDayOfMonth()), "买菜");
        Run.text(day(1), "测试节");
        Run.text(day(1), "休");

        // Scrolls to the last row so the footer is laid out before its text is searched.
        listView.setSelection(listView.getCount() - 1);
        Run.idle();
        Run.text(listView, main.getString(R.string.more_before)).performClick();
        assertEquals(count + 12, adapter().getCount());
    }

    @Test
    public void theTitleFollowsTheScrolledMonthAndTodayScrollsBack() {
        TextView title = main.findViewById(R.id.title);
        adapter().addMoreCount();
        // Moves to December: 12 - month months ahead, or 12 months when it is already December.
        // For example, month 4 moves 8 months ahead. addMoreCount extends the list far enough to
        // reach it.
        LocalDate december = today.plusMonths(today.getMonthValue() == 12 ? 12 : 12 - today.getMonthValue());
        for (LocalDate shown : new LocalDate[]{today.minusMonths(1), today.plusMonths(1), december}) {
            // Position 0 is the header, last month is row 1 and this month row 2, so the row is 2
            // plus the month distance. Last month gives 2 + (-1) = 1.
            listView.setSelection(2 + (int) ChronoUnit.MONTHS.between(today.withDayOfMonth(1), shown.withDayOfMonth(1)));
            Run.idle();
            // The title is year, "年", month and "月", with the month number unpadded.
            assertEquals(shown.getYear() + "年" + shown.getMonthValue() + "月", title.getText().toString());
        }
        // The today button scrolls back, and the title follows.
        main.findViewById(R.id.today).performClick();
        Run.idle();
        assertEquals(today.getYear() + "年" + today.getMonthValue() + "月", title.getText().toString());
    }

    @Test
    public void tappingAnEmptyDayAddsAnItemWithTimeAndColour() {
        // Puts a clip that is not an item's JSON on the clipboard. Tapping an empty day is still
        // expected to open the add dialog.
        clipboard.setPrimaryClip(ClipData.newPlainText("note", "{明天下午三点在三楼会议室开会，别忘了带上材料}"));
        day(today.getDayOfMonth()).performClick();
        MonthFragmentAddDialog dialog = (MonthFragmentAddDialog) ShadowDialog.getLatestDialog();
        // Saving with empty content shows a toast, and the dialog stays open.
        dialog.findViewById(R.id.save).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.content)).setText("开会");
        ((EditText) dialog.findViewById(R.id.time)).setText("09:30");
        dialog.findViewById(R.id.save).performClick();
        // An empty filter returns every item on the date.
        List<ItemBean> items = DBUtil.Companion.GetDateList(date(today), "");
        assertEquals(1, items.size());
        // Entering a time stores the flag as 1.
        assertEquals(1, items.get(0).getAllday());
        assertEquals("09:30", items.get(0).getTime());
        // The cell shows the time directly followed by the content.
        Run.text(day(today.getDayOfMonth()), "09:30开会");
    }

    @Test
    public void tappingADayWithItemsOffersItsListAndAPasteOfTheCopiedItem() {
        DBUtil.Companion.AddItemBean2("", date(today), 0, "买菜", "#FFD6D6", 0);
        adapter().notifyDataSetChanged();
        day(today.getDayOfMonth()).performClick();
        View content = popup().getContentView();
        // The paste row is hidden while the clipboard holds no copied item.
        assertEquals(View.GONE, content.findViewById(R.id.copy_l).getVisibility());
        content.findViewById(R.id.list).performClick();
        Intent list = shadowOf(main).getNextStartedActivity();
        assertEquals(ListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(date(today), list.getStringExtra("date"));

        ItemBean copied = DBUtil.Companion.GetDateList(date(today), "").get(0);
        // An item's fastjson text on the clipboard is what enables the paste row.
        clipboard.setPrimaryClip(ClipData.newPlainText("json", JSON.toJSONString(copied)));
        // Uses the 1st as the paste target, or the 2nd when today is the 1st, so the target always
        // differs from today.
        int other = today.getDayOfMonth() == 1 ? 2 : 1;
        day(other).performClick();
        content = popup().getContentView();
        assertEquals(View.VISIBLE, content.findViewById(R.id.copy_l).getVisibility());
        content.findViewById(R.id.copy).performClick();
        List<ItemBean> pasted = DBUtil.Companion.GetDateList(date(today.withDayOfMonth(other)), "");
        assertEquals("买菜", pasted.get(0).getContent());
        assertEquals("#FFD6D6", pasted.get(0).getColor());
        // After a paste, the clip's text is expected to be empty, so a second paste finds nothing.
        assertEquals("", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void longPressingAnItemEditsCopiesCutsAndDeletesIt() {
        // Two items, so the delete below can be checked by a count of 1 and the cut still has an
        // item of its own.
        DBUtil.Companion.AddItemBean2("", date(today), 0, "买菜", "#FFFFFF", 0);
        DBUtil.Companion.AddItemBean2("", date(today), 0, "跑步", "#FFFFFF", 0);
        adapter().notifyDataSetChanged();

        Run.text(day(today.getDayOfMonth()), "买菜").performLongClick();
        popup().getContentView().findViewById(R.id.edit).performClick();
        MonthFragmentAddDialog dialog = (MonthFragmentAddDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.content)).setText("买水果");
        dialog.findViewById(R.id.save).performClick();
        Run.idle();
        // The edited item is expected to stay first in the date's list.
        assertEquals("买水果", DBUtil.Companion.GetDateList(date(today), "").get(0).getContent());

        Run.text(day(today.getDayOfMonth()), "买水果").performLongClick();
        popup().getContentView().findViewById(R.id.copy).performClick();
        // Copy is expected to put text containing the item's content on the clipboard.
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains("买水果"));
        Run.text(day(today.getDayOfMonth()), "买水果").performLongClick();
        popup().getContentView().findViewById(R.id.delete).performClick();
        Run.idle();
        assertEquals(1, DBUtil.Companion.GetDateList(date(today), "").size());

        Run.text(day(today.getDayOfMonth()), "跑步").performLongClick();
        // Cut both fills the clipboard and removes the item from the database and from the cell.
        popup().getContentView().findViewById(R.id.shear).performClick();
        Run.idle();
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains("跑步"));
        assertTrue(DBUtil.Companion.GetDateList(date(today), "").isEmpty());
        assertTrue(Run.texts(day(today.getDayOfMonth()), "跑步").isEmpty());
    }

    @Test
    public void longPressingASubscribedEntryCutsAndDeletesItsRow() {
        // Two subscribed entries under T1001 on today. Delete and cut from the long-press popup
        // are both expected to remove them.
        DBUtil.Companion.AddSubDetailBean(ListActivityTest.entry(7001, "T1001", date(today), "晨读打卡"));
        DBUtil.Companion.AddSubDetailBean(ListActivityTest.entry(7002, "T1001", date(today), "观星"));
        adapter().notifyDataSetChanged();
        Run.text(day(today.getDayOfMonth()), "晨读打卡").performLongClick();
        popup().getContentView().findViewById(R.id.delete).performClick();
        Run.idle();
        Run.text(day(today.getDayOfMonth()), "观星").performLongClick();
        popup().getContentView().findViewById(R.id.shear).performClick();
        Run.idle();
        assertTrue(DBUtil.Companion.GetDateList(date(today), "").isEmpty());
        assertTrue(Run.texts(day(today.getDayOfMonth()), "晨读打卡").isEmpty());
    }

    @Test
    public void theDayListsEditDeleteAndPasteShowInTheCell() {
        DBUtil.Companion.AddItemBean2("", date(today), 0, "买菜", "#FFFFFF", 0);
        DBUtil.Companion.AddItemBean2("", date(today), 0, "跑步", "#FFFFFF", 0);
        // Creates an item 40 days ahead, so on a different date, and puts its JSON on the
        // clipboard for the list's paste button below.
        clipboard.setPrimaryClip(ClipData.newPlainText("json", JSON.toJSONString(DBUtil.Companion.AddItemBean2("", date(today.plusDays(40)), 0, "开会", "#FFFFFF", 0))));
        adapter().notifyDataSetChanged();
        Run.text(day(today.getDayOfMonth()), "买菜");
        Intent intent = new Intent(main, ListActivity.class).putExtra("date", date(today));
        // ListActivity is built beside MainActivity and shares its database, so edits made there
        // are expected to show in the calendar's cells.
        ListActivity list = Robolectric.buildActivity(ListActivity.class, intent).setup().get();
        View root = list.getWindow().getDecorView();
        Run.text(root, "买菜").performClick();
        ListActivityTest.editTo("买水果");
        Run.text(day(today.getDayOfMonth()), "买水果");
        Run.text(root, "跑步").performClick();
        // Deletes the tapped item from the item dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        Run.idle();
        assertTrue(Run.texts(day(today.getDayOfMonth()), "跑步").isEmpty());
        // The list's copy button pastes the clipboard item onto the list's date.
        list.findViewById(R.id.copy).performClick();
        Run.idle();
        Run.text(day(today.getDayOfMonth()), "开会");
    }

    @Test
    public void theHeaderShowsTheMonthsFromTheEarliestItemUpToTheFirstShownMonth() {
        // The earliest item lies 14 months back; the first month the list shows is last month.
        LocalDate earliest = today.minusMonths(14);
        LocalDate first = today.minusMonths(1);
        DBUtil.Companion.AddItemBean2("", date(earliest), 0, "旧事", "#FFFFFF", 0);
        // Scrolls to the top so the header is laid out. Its click passes the first shown month's
        // year and month to AfterActivity.
        listView.setSelection(0);
        Run.idle();
        Run.text(listView, main.getString(R.string.after_calender)).performClick();
        Intent after = shadowOf(main).getNextStartedActivity();
        assertEquals(first.getYear(), after.getIntExtra("nowYear", 0));
        assertEquals(first.getMonthValue(), after.getIntExtra("nowMonth", 0));

        AfterActivity activity = Robolectric.buildActivity(AfterActivity.class, after).setup().get();
        ListView months = activity.findViewById(R.id.lv);
        // From today-14 to today-1 inclusive is 14 months, the earliest item's month first and the
        // first shown month last.
        assertEquals(14, months.getAdapter().getCount());
        CalendarMonthView top = (CalendarMonthView) months.getAdapter().getView(0, null, months);
        assertEquals(earliest.getYear() + "-" + earliest.getMonthValue(), top.getYear() + "-" + top.getMonth());
        CalendarMonthView last = (CalendarMonthView) months.getAdapter().getView(13, null, months);
        assertEquals(first.getYear() + "-" + first.getMonthValue(), last.getYear() + "-" + last.getMonth());
        // The oldest item is expected to appear in the top month.
        assertFalse(Run.texts(months.getAdapter().getView(0, null, months), "旧事").isEmpty());
    }
}
