/*
 * Robolectric tests of subscribing to calendars on SubActivity, syncing entries through
 * SubNetUtils, switching MainActivity between the main calendar and a followed one, sharing and
 * refreshing. Each test runs against a freshly started local Server and a stored uId of 1001. The
 * network work runs off the main thread, so tests wait with Run.until on the database or on the
 * views. Rows are seeded through DBUtil and follow(), then read back through has() for a date's
 * items and stored() for a calendar's SpaceBean.
 */
package com.t.markcal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DataSetObserver;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.t.markcal.activity.ListActivity;
import com.t.markcal.activity.SubActivity;
import com.t.markcal.db.DBUtil;
import com.t.markcal.db.SpaceBean;
import com.t.markcal.model.SubBean;
import com.t.markcal.util.SubNetUtils;
import com.t.markcal.view.SubPassDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import standin.Server;

/** Subscriptions, their sync, the calendar switcher and the share. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class SubscriptionTest {
    /**
     * The ISO date under which entries dated today are seeded and looked up.
     */
    private final String today = LocalDate.now().toString();
    private Server server;

    @Before
    public void startServer() throws IOException {
        server = Run.server();
        // Stores user id 1001 in file mc before each test, the same id passed to subDetail further
        // down.
        RuntimeEnvironment.getApplication().getSharedPreferences("mc", Context.MODE_PRIVATE).edit().putInt("uId", 1001).commit();
    }

    /**
     * Stopping after every test lets the next one start its own server.
     */
    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Lists the date's items with an empty calendar id and checks for exact content. The tests use
     * it for personal items and for subscribed entries such as 晨读打卡 alike.
     */
    private static boolean has(String date, String content) {
        return DBUtil.Companion.GetDateList(date, "").stream().anyMatch(i -> i.getContent().equals(content));
    }

    /**
     * The row is taken as the parent of the TextView showing the title, so the row's checkbox and
     * concern button can be found from it.
     */
    private static View row(View root, String title) {
        return (View) Run.text(root, title).getParent();
    }

    /**
     * Returns null when no SpaceBean has these titleIds, so a null result means the calendar is
     * not subscribed.
     */
    private static SpaceBean stored(String titleIds) {
        return DBUtil.Companion.GetAllSpaceBean().stream().filter(s -> s.getTitleIds().equals(titleIds)).findFirst().orElse(null);
    }

    /**
     * Recommended calendars load from the server, with only the 推荐 header and no 关注 section while
     * nothing is subscribed. Ticking one downloads its entries, stores r2 as "1" and leaves the
     * box ticked. Its concern button then reads 取消关注 and unfollows on click, while the button of
     * an unsubscribed calendar only toasts 请先订阅.
     */
    @Test
    public void recommendedCalendarsAreSubscribedAndFollowedByTick() {
        SubActivity sub = Robolectric.buildActivity(SubActivity.class).setup().get();
        View root = sub.getWindow().getDecorView();
        // The recommendations arrive from the network, so the test waits until a known name is
        // shown.
        Run.until(() -> !Run.texts(root, "健身计划").isEmpty());
        Run.text(root, "推荐");
        assertTrue(Run.texts(root, "关注").isEmpty());

        ((CheckBox) row(root, "节气与节日").findViewById(R.id.checkbox)).performClick();
        Run.until(() -> has(today, "晨读打卡"));
        assertEquals("1", stored("T1001").getR2());
        assertTrue(((CheckBox) row(root, "节气与节日").findViewById(R.id.checkbox)).isChecked());

        TextView concern = row(root, "节气与节日").findViewById(R.id.concern);
        assertEquals("取消关注", concern.getText().toString());
        concern.performClick();
        assertEquals("关注", concern.getText().toString());
        assertFalse(stored("T1001").getConcern());
        row(root, "健身计划").findViewById(R.id.concern).performClick();
        assertEquals("请先订阅", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The server is restarted on a file with an empty calendars array, so nothing is recommended.
     * The calendar stored by follow() must then appear under 关注 with its box ticked.
     */
    @Test
    public void followedCalendarsShowWhenNoneIsRecommended() throws IOException {
        server.stop();
        File data = File.createTempFile("calendars", ".json");
        Files.write(data.toPath(), "{\"ads\": false, \"calendars\": []}".getBytes(StandardCharsets.UTF_8));
        server = Server.start(data);
        follow("家庭日程", "T1004", "1", "1");
        SubActivity sub = Robolectric.buildActivity(SubActivity.class).setup().get();
        View root = sub.getWindow().getDecorView();
        Run.until(() -> !Run.texts(root, "关注").isEmpty());
        assertTrue(((CheckBox) row(root, "家庭日程").findViewById(R.id.checkbox)).isChecked());
    }

    /**
     * Two quick ticks each reload the list. Waiting for two data-set changes and both downloads,
     * then expecting two children in group 0, checks that each calendar appears once and the
     * second reload does not add the first one again.
     */
    @Test
    public void tickingTwoCalendarsBeforeTheReloadShowsEachOnce() {
        SubActivity sub = Robolectric.buildActivity(SubActivity.class).setup().get();
        View root = sub.getWindow().getDecorView();
        Run.until(() -> !Run.texts(root, "健身计划").isEmpty());
        ExpandableListAdapter groups = ((ExpandableListView) sub.findViewById(R.id.expandableListView)).getExpandableListAdapter();
        // A one-element array lets the anonymous observer count onChanged calls.
        int[] reloads = new int[1];
        groups.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                reloads[0]++;
            }
        });
        ((CheckBox) row(root, "节气与节日").findViewById(R.id.checkbox)).performClick();
        ((CheckBox) row(root, "健身计划").findViewById(R.id.checkbox)).performClick();
        Run.until(() -> reloads[0] == 2 && has(today, "晨读打卡") && has(LocalDate.now().plusDays(1).toString(), "晨跑五公里"));
        assertEquals(2, groups.getChildrenCount(0));
    }

    /**
     * A search for 篮球联赛赛程 subscribes it without a password. 家庭日程 opens SubPassDialog, which
     * rejects 1234 with a toast and stores nothing, then accepts 8888. Afterward only T1004
     * reports a concern.
     */
    @Test
    public void searchedCalendarsAreSubscribedWithTheirPasswordAndUnsubscribed() {
        SubActivity sub = Robolectric.buildActivity(SubActivity.class).setup().get();
        View root = sub.getWindow().getDecorView();
        EditText search = sub.findViewById(R.id.search);
        search.performClick();
        search.setText("赛程");
        // IME_ACTION_GO starts the search, as the keyboard's go key would.
        search.onEditorAction(EditorInfo.IME_ACTION_GO);
        ListView results = sub.findViewById(R.id.listView);
        Run.until(() -> !Run.texts(results, "篮球联赛赛程").isEmpty());
        ((CheckBox) row(results, "篮球联赛赛程").findViewById(R.id.checkbox)).performClick();
        Run.until(() -> has(LocalDate.now().plusDays(3).toString(), "揭幕战"));
        assertEquals("1", stored("T1003").getR2());

        search.setText("家庭");
        search.onEditorAction(EditorInfo.IME_ACTION_GO);
        Run.until(() -> !Run.texts(results, "家庭日程").isEmpty());
        ((CheckBox) row(results, "家庭日程").findViewById(R.id.checkbox)).performClick();
        SubPassDialog pass = (SubPassDialog) ShadowDialog.getLatestDialog();
        ((EditText) pass.findViewById(R.id.pass)).setText("1234");
        pass.findViewById(R.id.save).performClick();
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(stored("T1004"));
        ((EditText) pass.findViewById(R.id.pass)).setText("8888");
        pass.findViewById(R.id.save).performClick();
        Run.until(() -> has(LocalDate.now().plusDays(5).toString(), "家庭聚餐"));
        assertFalse(DBUtil.Companion.GetSpaceBeanConcern("T1003"));
        assertTrue(DBUtil.Companion.GetSpaceBeanConcern("T1004"));

        // Back from the search results must bring back the 关注 list rather than finish the
        // activity.
        sub.onBackPressed();
        Run.until(() -> !Run.texts(root, "关注").isEmpty());
        CheckBox followed = row(root, "家庭日程").findViewById(R.id.checkbox);
        assertTrue(followed.isChecked());
        // Unfollowing keeps the SpaceBean with concern false, and unticking the box then deletes
        // it.
        row(root, "家庭日程").findViewById(R.id.concern).performClick();
        assertFalse(stored("T1004").getConcern());
        followed.performClick();
        assertNull(stored("T1004"));
        search.performClick();
        search.setText("赛程");
        search.onEditorAction(EditorInfo.IME_ACTION_GO);
        Run.until(() -> !Run.texts(results, "篮球联赛赛程").isEmpty());
        assertTrue(((CheckBox) row(results, "篮球联赛赛程").findViewById(R.id.checkbox)).isChecked());
        // A receiver registered for the com.t.markcal.fm.HomeReceiver action sets the flag, to
        // check that unsubscribing from the search list sends that local broadcast.
        boolean[] told = new boolean[1];
        LocalBroadcastManager.getInstance(sub).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                told[0] = true;
            }
        }, new IntentFilter("com.t.markcal.fm.HomeReceiver"));
        ((CheckBox) row(results, "篮球联赛赛程").findViewById(R.id.checkbox)).performClick();
        // LocalBroadcastManager delivers through the main looper, so idle is needed before the
        // flag is checked.
        Run.idle();
        assertTrue(told[0]);
        assertNull(stored("T1003"));
        assertFalse(has(LocalDate.now().plusDays(3).toString(), "揭幕战"));
    }

    /**
     * An entry built by subDetail and sent by synSubDetail must come back when downSubDetail
     * fetches T1001, next to the calendar's existing 晨读打卡. downSubDetail is called directly on the
     * test thread and must return true.
     */
    @Test
    public void anEntrySentToTheSyncEndpointIsFetchedWithTheCalendar() throws Exception {
        boolean[] sent = new boolean[1];
        SubNetUtils.Companion.synSubDetail(SubNetUtils.Companion.subDetail("7009", 1001, "新日程", today, "10:00", 1,
                "E7009", "", "T1001", 0), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) {
                sent[0] = response.isSuccessful();
            }
        });
        // The response may arrive on another thread, so the flag is polled instead of read at
        // once.
        Run.until(() -> sent[0]);
        assertTrue(SubNetUtils.Companion.downSubDetail("T1001"));
        assertTrue(has(today, "新日程"));
        assertTrue(has(today, "晨读打卡"));
    }

    /**
     * Editing the entry in ListActivity must store the new text locally right away. The wait then
     * downloads T1001 again until the fetched copy carries the new text too, which shows the edit
     * reached the server.
     */
    @Test
    public void editingASubscribedEntrySavesItsRowAndSendsItToTheServer() {
        follow("节气与节日", "T1001", "1", "1");
        DBUtil.Companion.AddSubDetailBean(ListActivityTest.entry(7001, "T1001", today, "晨读打卡"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ListActivity.class).putExtra("date", today);
        ListActivity list = Robolectric.buildActivity(ListActivity.class, intent).setup().get();
        Run.idle();
        Run.text(list.getWindow().getDecorView(), "晨读打卡").performClick();
        ListActivityTest.editTo("晨读改到七点");
        assertTrue(has(today, "晨读改到七点"));
        Run.until(() -> SubNetUtils.Companion.downSubDetail("T1001") && has(today, "晨读改到七点"));
    }

    /** Stores a followed calendar as the subscription screen does. */
    static void follow(String name, String titleIds, String r2, String r3) {
        // Only the fields used here are set, with empty change and create times and r2 and r3 as
        // passed in.
        SubBean.List2Bean calendar = new SubBean.List2Bean();
        calendar.name = name;
        calendar.titleIds = titleIds;
        calendar.changeTime = "";
        calendar.createTime = "";
        calendar.r2 = r2;
        calendar.r3 = r3;
        DBUtil.Companion.AddSpaceBean2(calendar);
    }

    /**
     * Follows T1001 with r3 empty and seeds one entry each of T1001 and T1002 plus one personal
     * item, all on today. MainActivity then gets a second of looper time to load them.
     */
    private MainActivity mainWithAFollowedCalendar() {
        follow("节气与节日", "T1001", "1", "");
        DBUtil.Companion.AddSubDetailBean(ListActivityTest.entry(7001, "T1001", today, "晨读打卡"));
        DBUtil.Companion.AddSubDetailBean(ListActivityTest.entry(7101, "T1002", today, "晨跑五公里"));
        DBUtil.Companion.AddItemBean2("", today, 0, "买菜", "#FFFFFF", 0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return main;
    }

    /**
     * Clicking the title opens a popup, and its list is read from the latest PopupWindow that
     * Robolectric recorded.
     */
    private static ListView switcher(MainActivity main) {
        main.findViewById(R.id.title_rl).performClick();
        Run.idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.title_listview);
    }

    /**
     * Each row is built through getView, and the first row whose title_item equals name is clicked
     * as a tap would, with its position also used as id. An AssertionError is thrown when no row
     * matches.
     */
    private static void pick(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View item = list.getAdapter().getView(i, null, list);
            if (((TextView) item.findViewById(R.id.title_item)).getText().toString().equals(name)) {
                list.performItemClick(item, i, i);
                Run.idle();
                return;
            }
        }
        throw new AssertionError(name + " is not offered");
    }

    /**
     * Picking 节气与节日 sets the title to its name and the sub button to 分享. The calendar and the left
     * page must then show only T1001's entry. Back keeps the activity and the choice. Picking 主日历
     * restores the month title, 订阅 and every item.
     */
    @Test
    public void theSwitcherShowsAFollowedCalendarAloneAndTheMainCalendarAgain() {
        MainActivity main = mainWithAFollowedCalendar();
        View calendar = main.findViewById(R.id.lv);
        TextView title = main.findViewById(R.id.title);
        String month = title.getText().toString();
        ListView list = switcher(main);
        assertEquals(2, list.getAdapter().getCount());
        pick(list, "节气与节日");
        assertEquals("节气与节日", title.getText().toString());
        assertEquals("分享", ((TextView) main.findViewById(R.id.sub)).getText().toString());
        Run.idle();
        Run.text(calendar, "晨读打卡");
        assertTrue(Run.texts(calendar, "买菜").isEmpty());
        assertTrue(Run.texts(calendar, "晨跑五公里").isEmpty());
        View page = SideListTest.laidOut(main.getList()[0].getView());
        Run.text(page, "晨读打卡");
        assertTrue(Run.texts(page, "晨跑五公里").isEmpty());
        assertTrue(Run.texts(page, "买菜").isEmpty());

        main.onBackPressed();
        Run.idle();
        assertFalse(main.isFinishing());
        assertEquals("节气与节日", title.getText().toString());

        pick(switcher(main), "主日历");
        assertEquals(month, title.getText().toString());
        assertEquals("订阅", ((TextView) main.findViewById(R.id.sub)).getText().toString());
        Run.text(calendar, "买菜");
        Run.text(calendar, "晨跑五公里");
    }

    /**
     * A followed calendar is picked, yet a newly built MainActivity must start on the main
     * calendar. Its sub button must read 订阅, and its left page must show 近期日程 and the personal
     * item.
     */
    @Test
    public void aNewStartShowsTheMainCalendarOnEveryPage() {
        pick(switcher(mainWithAFollowedCalendar()), "节气与节日");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(0);
        Run.idle();
        assertEquals("订阅", ((TextView) main.findViewById(R.id.sub)).getText().toString());
        View page = SideListTest.laidOut(main.getList()[0].getView());
        Run.text(page, "近期日程");
        Run.text(page, "买菜");
    }

    /**
     * Sharing must not start an activity. A sendReq message logged under the WeChat SDK's tag is
     * taken as the sign that the request went out.
     */
    @Test
    public void shareSendsTheShownCalendarToWeChat() {
        MainActivity main = mainWithAFollowedCalendar();
        pick(switcher(main), "节气与节日");
        main.findViewById(R.id.sub).performClick();
        Run.idle();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream().anyMatch(log -> log.msg.startsWith("sendReq")));
    }

    /**
     * Every entry is deleted and T1002 is followed with r2 "0". 刷新 must then show a dialog while
     * it downloads. Once the dialog closes, T1001's entries are back, including 观星 nine days
     * ahead, while T1002's 晨跑五公里 is not.
     */
    @Test
    public void refreshDownloadsTheFollowedCalendarsAgain() {
        MainActivity main = mainWithAFollowedCalendar();
        follow("健身计划", "T1002", "0", "");
        DBUtil.Companion.DeleteSubDetailBeanAll();
        pick(switcher(main), "刷新");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The dialog closes only when the downloads finish, so its closing is awaited before the
        // database is checked.
        Run.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(has(today, "晨读打卡") && has(LocalDate.now().plusDays(9).toString(), "观星"));
        assertFalse(has(LocalDate.now().plusDays(1).toString(), "晨跑五公里"));
    }
}
