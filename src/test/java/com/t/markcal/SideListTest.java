/*
 * Robolectric tests of the left side page of MainActivity, which lists upcoming dates and groups
 * personal items, subscribed entries and holidays written straight into the database through
 * DBUtil. sidePage() starts a fresh activity and returns the view of the first fragment in
 * getList(), laid out by laidOut() so the lists create their rows and Run.text can find them.
 * Tests either seed the database before sidePage(), or change it afterward and lay the page out
 * again once the pager shows page 0 again.
 */
package com.t.markcal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.t.markcal.db.DBUtil;
import com.t.markcal.db.ExpandBean;
import com.t.markcal.db.ItemBean;
import com.t.markcal.drag.DragItem;
import com.t.markcal.fm.LRListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;

/** The side pages' upcoming items. */
@RunWith(RobolectricTestRunner.class)
public class SideListTest {
    /**
     * Seeded dates are offsets from the day the test runs, for example today.plusDays(3).
     */
    private final LocalDate today = LocalDate.now();

    /**
     * Set by sidePage() so tests can reach the pager after building the page.
     */
    private MainActivity main;

    private View sidePage() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Run.idle();
        return laidOut(((LRListFragment) main.getList()[0]).getView());
    }

    /**
     * Without measure and layout the lists would create no row views. The fixed 480 by 4000 pixel
     * size is tall enough for rows down to the last seeded item to be bound.
     */
    static View laidOut(View page) {
        page.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        page.layout(0, 0, 480, 4000);
        return page;
    }

    /**
     * Groups are expected to be labelled 今 for today, 明 for tomorrow and 3 for three days ahead. A
     * holiday's edit button only toasts that it cannot be edited, while delete removes the row of
     * a personal item or of a subscribed entry.
     */
    @Test
    public void upcomingItemsEntriesAndHolidaysAreGroupedByDate() {
        // Following T1001 first is what lets its entry 晨读打卡 be listed.
        SubscriptionTest.follow("节气与节日", "T1001", "1", "1");
        DBUtil.Companion.AddItemBean2("", today.toString(), 0, "买菜", "#FFFFFF", 0);
        DBUtil.Companion.AddItemBean2("", today.plusDays(1).toString(), 0, "跑步", "#FFFFFF", 0);
        DBUtil.Companion.AddSubDetailBean(ListActivityTest.entry(7001, "T1001", today.plusDays(1).toString(), "晨读打卡"));
        DBUtil.Companion.AddLunar(today.plusDays(3).toString(), "测试节", 0, "休");
        View page = sidePage();
        Run.text(page, "今");
        Run.text(page, "明");
        Run.text(page, "3");
        Run.text(page, "买菜");
        Run.text(page, "跑步");
        Run.text(page, "晨读打卡");

        Run.text(page, "测试节").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.edit).performClick();
        assertEquals("节假日不能编辑", ShadowToast.getTextOfLatestToast());
        Run.text(page, "买菜").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        assertTrue(DBUtil.Companion.GetDateList(today.toString(), "").isEmpty());
        // After the delete, the adapter is notified and the page laid out again, so the removed
        // row must also vanish from the views and not only from the database.
        Run.idle();
        ((BaseExpandableListAdapter) ((ExpandableListView) page.findViewById(R.id.expandableListView)).getExpandableListAdapter()).notifyDataSetChanged();
        assertTrue(Run.texts(laidOut(page), "买菜").isEmpty());
        Run.text(page, "晨读打卡").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        // Where the personal item was checked with an empty id, the subscribed entry is checked
        // with its calendar id T1001 as the second argument.
        assertTrue(DBUtil.Companion.GetDateList(today.plusDays(1).toString(), "T1001").isEmpty());
    }

    /**
     * An item added after the page was built must appear once the pager moves to page 0, so the
     * page has to reload when it is shown and not only when it is created.
     */
    @Test
    public void aSidePageListsTheCurrentItemsWhenShownAgain() {
        View page = sidePage();
        DBUtil.Companion.AddItemBean2("", today.toString(), 0, "买菜", "#FFFFFF", 0);
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(0);
        Run.idle();
        Run.text(laidOut(page), "买菜");
    }

    /**
     * A first activity visits page 0 and goes back to 1 before it is destroyed. A second activity
     * then moved to page 2 must still be on page 2 after idling, with the first activity's side
     * page no longer reacting.
     */
    @Test
    public void aSidePageOfAnEarlierRunOfTheAppHearsNoMoreBroadcasts() {
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        ViewPager pager = first.get().findViewById(R.id.viewPager);
        pager.setCurrentItem(0);
        Run.idle();
        pager.setCurrentItem(1);
        Run.idle();
        first.pause().stop().destroy();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(2);
        Run.idle();
        assertEquals(2, ((ViewPager) main.findViewById(R.id.viewPager)).getCurrentItem());
    }

    /**
     * The move goes through the ItemTouchHelper callback of the list's DragItem decoration.
     * clearView, which ends a drag, runs before the database is read, so the new order has to be
     * stored by then: 第二 with order 0 and 第一 with order 1.
     */
    @Test
    public void draggingADatesItemsKeepsTheirNewOrder() {
        DBUtil.Companion.AddItemBean2("", today.toString(), 0, "第一", "#FFFFFF", 0);
        DBUtil.Companion.AddItemBean2("", today.toString(), 0, "第二", "#FFFFFF", 0);
        View page = sidePage();
        RecyclerView list = page.findViewById(R.id.subListView);
        // The cast expects a DragItem as the RecyclerView's first decoration.
        ItemTouchHelper.Callback callback = ((DragItem) list.getItemDecorationAt(0)).getCallback();
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        assertTrue(callback.onMove(list, first, list.findViewHolderForAdapterPosition(1)));
        callback.clearView(list, first);
        List<ItemBean> items = DBUtil.Companion.GetDateList(today.toString(), "");
        assertEquals("第二", items.stream().filter(i -> i.getOrder() == 0).findFirst().get().getContent());
        assertEquals("第一", items.stream().filter(i -> i.getOrder() == 1).findFirst().get().getContent());
    }

    /**
     * With titleIds T1001 stored, the page shown again must list only T1001's entry. After the
     * filter is cleared, 25 seeded holidays first show as 20 groups, and 更多 loads the rest, ending
     * at today plus 25 days.
     */
    @Test
    public void theShownSubscriptionFiltersTheEntriesAndMoreLoadsFurtherHolidays() {
        DBUtil.Companion.AddSubDetailBean(ListActivityTest.entry(7001, "T1001", today.plusDays(1).toString(), "晨读打卡"));
        DBUtil.Companion.AddSubDetailBean(ListActivityTest.entry(7101, "T1002", today.plusDays(2).toString(), "晨跑五公里"));
        View page = sidePage();
        RuntimeEnvironment.getApplication().getSharedPreferences("mc", Context.MODE_PRIVATE).edit()
                .putString("titleIds", "T1001").commit();
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(0);
        Run.idle();
        Run.text(laidOut(page), "晨读打卡");
        assertTrue(Run.texts(page, "晨跑五公里").isEmpty());

        RuntimeEnvironment.getApplication().getSharedPreferences("mc", Context.MODE_PRIVATE).edit()
                .putString("titleIds", "").commit();
        // One holiday on each of days 1 to 25 gives one group per day, so a full load yields 25
        // groups.
        for (int i = 1; i <= 25; i++) {
            DBUtil.Companion.AddLunar(today.plusDays(i).toString(), "节" + i, 0, "休");
        }
        // A fresh activity is built so that the page loads after the filter was cleared and the
        // holidays were added.
        page = sidePage();
        ExpandableListView groups = page.findViewById(R.id.expandableListView);
        assertEquals(20, groups.getExpandableListAdapter().getGroupCount());
        Run.text(page, "更多").performClick();
        int count = groups.getExpandableListAdapter().getGroupCount();
        assertEquals(25, count);
        ExpandBean last = (ExpandBean) groups.getExpandableListAdapter().getGroup(count - 1);
        // The group's date text is expected to begin with the ISO date, yyyy-MM-dd.
        assertTrue(last.getDateWeek().startsWith(today.plusDays(25).toString()));
    }
}
