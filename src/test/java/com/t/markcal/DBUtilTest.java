/*
 * Robolectric tests of DBUtil against a LitePal database. Rows are seeded through DBUtil's add
 * calls, and checks go either through DBUtil or through direct LitePal queries. They cover
 * filtering a date's list by calendar, updating a downloaded entry in place, item edits,
 * subscription flags, the earliest item, upcoming groups, and turning a removed item into a
 * holiday. The helper entry from ListActivityTest builds the subscribed entries.
 */
package com.t.markcal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.t.markcal.db.DBUtil;
import com.t.markcal.db.ExpandBean;
import com.t.markcal.db.ItemBean;
import com.t.markcal.db.SpaceBean;
import com.t.markcal.db.SubDetailBean;
import com.t.markcal.model.SubBean;
import com.t.markcal.model.SubDetailsBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.List;

/** The database rules the screens rest on, through the LitePal stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DBUtilTest {
    private final String today = LocalDate.now().toString();

    /**
     * Stores a subscribed calendar with the given ids and r3. Its name is "日历" followed by the
     * ids, and r2 starts at "0".
     */
    private static void space(String titleIds, String r3) {
        SubBean.List2Bean bean = new SubBean.List2Bean();
        bean.name = "日历" + titleIds;
        bean.titleIds = titleIds;
        bean.changeTime = "2026-01-01T08:00:00";
        bean.createTime = "2026-01-01T08:00:00";
        bean.r2 = "0";
        bean.r3 = r3;
        DBUtil.Companion.AddSpaceBean2(bean);
    }

    @Test
    public void aDatesListHoldsLocalItemsAndEntriesOrOnlyTheShownCalendarsEntries() {
        // One local item and two entries from different calendars: an empty filter returns all
        // three, and "T1001" returns only that calendar's entry.
        DBUtil.Companion.AddItemBean2("", today, 0, "买菜", "#FFFFFF", 0);
        DBUtil.Companion.AddSubDetailBean(ListActivityTest.entry(7001, "T1001", today, "晨读"));
        DBUtil.Companion.AddSubDetailBean(ListActivityTest.entry(7101, "T1002", today, "晨跑"));
        List<ItemBean> all = DBUtil.Companion.GetDateList(today, "");
        assertEquals(3, all.size());
        List<ItemBean> shown = DBUtil.Companion.GetDateList(today, "T1001");
        assertEquals(1, shown.size());
        assertEquals("晨读", shown.get(0).getContent());
        // A subscribed entry is typed 1, with tid holding its cId and childid holding its
        // cTypeDesc.
        assertEquals(1, shown.get(0).getType());
        assertEquals("7001", shown.get(0).getTid());
        assertEquals("E7001", shown.get(0).getChildid());
    }

    @Test
    public void aDownloadedEntryIsUpdatedInPlaceNotDuplicated() {
        SubDetailsBean.ListBean entry = ListActivityTest.entry(7001, "T1001", today, "晨读");
        // Adding the same cId again updates the one row rather than adding a second row.
        DBUtil.Companion.AddSubDetailBean(entry);
        entry.cContent = "晨读改到七点";
        entry.cIsEnd = 1;
        DBUtil.Companion.AddSubDetailBean(entry);
        List<SubDetailBean> rows = LitePal.where("remark15 = ?", "T1001").find(SubDetailBean.class);
        assertEquals(1, rows.size());
        assertEquals("晨读改到七点", rows.get(0).getCContent());
        assertEquals(1, rows.get(0).getCIsEnd());
        // The create time is stored with the "T" between date and time replaced by a space.
        assertEquals("2026-01-01 08:00:00", rows.get(0).getCCreateTime());
    }

    @Test
    public void anEditChangesOnlyThatItemsContentAndColour() {
        // A timed item with flag 1, and a second item that must stay unchanged.
        ItemBean edited = DBUtil.Companion.AddItemBean2("09:00", today, 1, "买菜", "#FFFFFF", 0);
        DBUtil.Companion.AddItemBean2("", today, 0, "跑步", "#FFFFFF", 0);
        DBUtil.Companion.UpdateItemBean(edited.getTid(), "买水果", "#FFD6D6");
        ItemBean stored = LitePal.where("tid = ?", edited.getTid()).findFirst(ItemBean.class);
        assertEquals("买水果", stored.getContent());
        assertEquals("#FFD6D6", stored.getColor());
        // Only content and colour change; the stored time is kept.
        assertEquals("09:00", stored.getTime());
        assertEquals(1, LitePal.where("content = ?", "跑步").find(ItemBean.class).size());
        // A second update can set the colour back.
        DBUtil.Companion.UpdateItemBean(edited.getTid(), "买水果", "#FFFFFF");
        assertEquals("#FFFFFF", LitePal.where("tid = ?", edited.getTid()).findFirst(ItemBean.class).getColor());
    }

    @Test
    public void subscriptionFlagsAreUpdatedFieldByField() {
        // T1001 with r3 "1" and T1002 with r3 "0". The first is read back with concern true.
        space("T1001", "1");
        space("T1002", "0");
        // Changing r2 leaves the name and the concern flag as they were.
        DBUtil.Companion.UpdateSubBeanR2("T1001", "1");
        SpaceBean first = LitePal.where("titleids = ?", "T1001").findFirst(SpaceBean.class);
        assertEquals("1", first.getR2());
        assertEquals("日历T1001", first.getName());
        assertTrue(first.getConcern());

        assertTrue(DBUtil.Companion.GetSpaceBeanConcern("T1001"));
        assertFalse(DBUtil.Companion.GetSpaceBeanConcern("T1002"));
        // Both calendars are expected here. After T1001's concern is set to false, only T1002 is
        // expected.
        assertEquals(2, DBUtil.Companion.GetAllConcernSpaceBean().size());
        DBUtil.Companion.updateSpaceBeanConcern("T1001", false);
        assertFalse(DBUtil.Companion.GetSpaceBeanConcern("T1001"));
        assertEquals("T1002", DBUtil.Companion.GetAllConcernSpaceBean().get(0).getTitleIds());
        assertEquals(1, DBUtil.Companion.GetAllConcernSpaceBean().size());

        DBUtil.Companion.DeleteSpaceBean("T1002");
        // T1001 remains after T1002 is deleted, so clearing its concern did not remove its row.
        assertEquals(1, DBUtil.Companion.GetAllSpaceBean().size());
    }

    @Test
    public void theEarliestItemStartsTheEarlierMonths() {
        DBUtil.Companion.AddItemBean2("", "2026-03-05", 0, "三月", "#FFFFFF", 0);
        DBUtil.Companion.AddItemBean2("", "2025-11-20", 0, "去年", "#FFFFFF", 0);
        // The oldest item has empty content. It is passed over, so the next-oldest item is the one
        // returned.
        DBUtil.Companion.AddItemBean2("", "2025-10-01", 0, "", "#FFFFFF", 0);
        List<ItemBean> first = DBUtil.Companion.CheckAfterTime();
        assertEquals(1, first.size());
        assertEquals("去年", first.get(0).getContent());
    }

    @Test
    public void upcomingDatesAreGroupedWithTheirItemsInDateOrder() {
        String tomorrow = LocalDate.now().plusDays(1).toString();
        DBUtil.Companion.AddItemBean2("", tomorrow, 0, "跑步", "#FFFFFF", 0);
        DBUtil.Companion.AddLunar(today, "测试节", 0, "休");
        DBUtil.Companion.AddSubDetailBean(ListActivityTest.entry(7001, "T1001", tomorrow, "晨读"));
        // Yesterday's item is expected in no group, so the groups start at today.
        DBUtil.Companion.AddItemBean2("", LocalDate.now().minusDays(1).toString(), 0, "昨天", "#FFFFFF", 0);
        List<ExpandBean> groups = DBUtil.Companion.GetExpandData(LocalDate.now().getYear(), 20, 0, "");
        assertEquals(2, groups.size());
        assertTrue(groups.get(0).getDateWeek().startsWith(today));
        // Today's group holds the holiday as an item typed 2.
        assertEquals("测试节", groups.get(0).itemBeanList.get(0).getContent());
        assertEquals(2, groups.get(0).itemBeanList.get(0).getType());
        assertTrue(groups.get(1).getDateWeek().startsWith(tomorrow));
        // Tomorrow's group holds the local item and the entry together.
        assertEquals(2, groups.get(1).itemBeanList.size());

        // With the T1001 filter, only one group is expected.
        assertEquals(1, DBUtil.Companion.GetExpandData(LocalDate.now().getYear(), 20, 0, "T1001").size());
    }

    @Test
    public void removingAHolidayItemRecordsItAsAHoliday() {
        // An ordinary item whose content equals the holiday name.
        DBUtil.Companion.AddItemBean2("", today, 0, "测试节", "#FFFFFF", 0);
        DBUtil.Companion.DeleteLunar(today, "测试节");
        assertTrue(DBUtil.Companion.GetDateList(today, "").isEmpty());
        // The first seven characters, yyyy-MM, are the month key. The removed name is expected
        // among that month's holidays.
        assertEquals("测试节", DBUtil.Companion.GetMonthHolidayBean(today.substring(0, 7)).get(0).getLunar());
    }
}
