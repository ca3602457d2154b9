/*
 * Robolectric tests of a date's list screen. start builds ListActivity for today's date and idles
 * it. The tests seed rows through DBUtil, then act on views, dialogs and the drag callback, and
 * read results back from the database and the views. entry and editTo are static, so CalendarTest
 * and DBUtilTest reuse them. The tests cover adding and pasting items, drag order that persists,
 * the tap dialog's edit and delete, row styling after a deletion, and a sideways swipe that closes
 * the screen.
 */
package com.t.markcal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.t.markcal.activity.ListActivity;
import com.t.markcal.db.DBUtil;
import com.t.markcal.db.ItemBean;
import com.t.markcal.drag.DragItem;
import com.t.markcal.model.SubDetailsBean;
import com.t.markcal.view.ExpandChildClickDialog;
import com.t.markcal.view.MonthFragmentAddDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.util.List;

/** A date's list. */
@RunWith(RobolectricTestRunner.class)
public class ListActivityTest {
    private final String date = LocalDate.now().toString();

    /**
     * Idling after setup lets the activity's posted work fill the list before any view is
     * searched.
     */
    private ListActivity start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ListActivity.class).putExtra("date", date);
        ListActivity activity = Robolectric.buildActivity(ListActivity.class, intent).setup().get();
        Run.idle();
        return activity;
    }

    /**
     * Builds an entry in the shape the server returns. cTypeDesc "E" plus the cId becomes the
     * item's childid, and remark15 holds the calendar ids the date lists filter on.
     */
    static SubDetailsBean.ListBean entry(int cId, String titleIds, String date, String content) {
        SubDetailsBean.ListBean entry = new SubDetailsBean.ListBean();
        entry.cId = cId;
        entry.cTypeDesc = "E" + cId;
        entry.remark15 = titleIds;
        entry.cDate = date;
        entry.cTime = "";
        entry.cContent = content;
        entry.cCreateTime = "2026-01-01T08:00:00";
        return entry;
    }

    /** Edits the tapped item to content through the item dialog's 编辑. */
    static void editTo(String content) {
        // Needs the item dialog to be the latest dialog. The edit button then replaces it with the
        // add/edit dialog, which is read next.
        ShadowDialog.getLatestDialog().findViewById(R.id.edit).performClick();
        MonthFragmentAddDialog edit = (MonthFragmentAddDialog) ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.content)).setText(content);
        edit.findViewById(R.id.save).performClick();
        Run.idle();
    }

    @Test
    public void showsTheDatesItemsAndAddsAndPastesOnes() {
        DBUtil.Companion.AddItemBean2("", date, 0, "买菜", "#FFFFFF", 0);
        DBUtil.Companion.AddSubDetailBean(entry(7001, "T1001", date, "晨读打卡"));
        ListActivity activity = start();
        View root = activity.getWindow().getDecorView();
        Run.text(root, "买菜");
        Run.text(root, "晨读打卡");

        // The add button opens the add dialog for this date, and the saved item then shows in the
        // list.
        activity.findViewById(R.id.add).performClick();
        MonthFragmentAddDialog dialog = (MonthFragmentAddDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.content)).setText("跑步");
        dialog.findViewById(R.id.save).performClick();
        Run.idle();
        Run.text(root, "跑步");

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // A raw URI clip is not an item, so this copy is expected to add nothing.
        clipboard.setPrimaryClip(ClipData.newRawUri("image", Uri.parse("content://images/1")));
        activity.findViewById(R.id.copy).performClick();
        String other = LocalDate.now().plusDays(2).toString();
        ItemBean copied = DBUtil.Companion.AddItemBean2("", other, 0, "开会", "#FFFFFF", 0);
        clipboard.setPrimaryClip(ClipData.newPlainText("json", JSON.toJSONString(copied)));
        activity.findViewById(R.id.copy).performClick();
        Run.idle();
        // The date now holds four items: the seeded item, the entry, the added item and the pasted
        // one. The source date still holds its own item, so a paste copies rather than moves.
        assertEquals(4, DBUtil.Companion.GetDateList(date, "").size());
        assertEquals(1, DBUtil.Companion.GetDateList(other, "").size());
        Run.text(root, "开会");
        // By 31 simulated seconds later, the clip's text is expected to be empty.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals("", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void draggingReordersTheItemsAndTheOrderIsKept() {
        DBUtil.Companion.AddItemBean2("", date, 0, "第一", "#FFFFFF", 0);
        DBUtil.Companion.AddItemBean2("", date, 0, "第二", "#FFFFFF", 0);
        ListActivity activity = start();
        RecyclerView list = activity.findViewById(R.id.lv);
        // The first item decoration is the DragItem, which exposes the ItemTouchHelper callback.
        ItemTouchHelper.Callback callback = ((DragItem) list.getItemDecorationAt(0)).getCallback();
        assertTrue(callback.isLongPressDragEnabled());
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        // Moves the first row onto the second, draws it 40 px down during the drag, then ends the
        // drag. clearView is expected to reset the translation to 0.
        assertTrue(callback.onMove(list, first, list.findViewHolderForAdapterPosition(1)));
        callback.onChildDraw(new Canvas(), list, first, 0, 40, ItemTouchHelper.ACTION_STATE_DRAG, true);
        callback.clearView(list, first);
        Run.idle();
        assertEquals(0, first.itemView.getTranslationY(), 0);

        // A new activity reads the order back from the database, so the swapped order must have
        // been stored.
        RecyclerView reloaded = start().findViewById(R.id.lv);
        Run.text(reloaded.findViewHolderForAdapterPosition(0).itemView, "第二");
        Run.text(reloaded.findViewHolderForAdapterPosition(1).itemView, "第一");
    }

    @Test
    public void tappingAnItemEditsOrDeletesItButNotAnUnfollowedSubscriptionsEntry() {
        DBUtil.Companion.AddItemBean2("", date, 0, "买菜", "#FFFFFF", 0);
        DBUtil.Companion.AddSubDetailBean(entry(7001, "T1001", date, "晨读打卡"));
        ListActivity activity = start();
        View root = activity.getWindow().getDecorView();
        // T1001 is not followed in this test, so deleting its entry shows a toast and keeps the
        // entry.
        Run.text(root, "晨读打卡").performClick();
        ((ExpandChildClickDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.delete).performClick();
        assertEquals("订阅不能删除", ShadowToast.getTextOfLatestToast());

        Run.text(root, "买菜").performClick();
        editTo("买水果");
        List<ItemBean> items = DBUtil.Companion.GetDateList(date, "");
        assertTrue(items.stream().anyMatch(i -> i.getContent().equals("买水果")));

        Run.text(root, "买水果").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        Run.idle();
        // No local item (type 0) remains, while the entry stays.
        assertFalse(DBUtil.Companion.GetDateList(date, "").stream().anyMatch(i -> i.getType() == 0));
        assertTrue(Run.texts(root, "买水果").isEmpty());
    }

    @Test
    public void theRowAfterADeletedFinishedEntryShowsPlain() {
        // Follows T1001 first, so its finished entry can be deleted here.
        SubscriptionTest.follow("节气与节日", "T1001", "1", "1");
        SubDetailsBean.ListBean finished = entry(7001, "T1001", date, "晨读打卡");
        // cIsEnd 1 marks the entry finished.
        finished.cIsEnd = 1;
        DBUtil.Companion.AddSubDetailBean(finished);
        DBUtil.Companion.AddItemBean2("", date, 0, "买菜", "#FFFFFF", 0);
        ListActivity activity = start();
        View root = activity.getWindow().getDecorView();
        Run.text(root, "晨读打卡").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        Run.idle();
        TextView plain = Run.text(root, "买菜");
        // The row that moves up after the deletion must show the normal text colour and no
        // end-marker background.
        assertEquals(activity.getColor(R.color.color_m_5), plain.getCurrentTextColor());
        assertNull(((View) plain.getParent()).findViewById(R.id.end).getBackground());
    }

    @Test
    public void aSidewaysSwipeClosesTheList() {
        ListActivity activity = start();
        View layout = activity.findViewById(R.id.sildingFinishLayout);
        long now = SystemClock.uptimeMillis();
        // Down at x 20 and up at x 300 is a 280 px move against 10 px vertically. That passes the
        // twice-the-vertical rule, and passes the third-of-the-width rule for any layout narrower
        // than 840 px. The positive distance reports a rightward swipe, after which the activity
        // is expected to be finishing.
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 300, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 160, 305, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 300, 310, 0));
        assertTrue(activity.isFinishing());
    }
}
