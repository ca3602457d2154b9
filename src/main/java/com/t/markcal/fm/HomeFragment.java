/*
 * Shows the calendar as a scrolling list of months and lets the user switch between the main
 * calendar and one followed, subscribed calendar. initView works out the starting months and adds
 * the header and footer rows. onViewCreated then builds the CalendarMonthAdapter and scrolls it to
 * the current month, and the scroll listener keeps the title in step. Title, TitleId and
 * concernSpaceBeans are shared state: an empty Title means the main calendar. The popup sets these
 * fields, finit clears them, and each path saves the choice to the "mc" preferences, passes it to
 * the adapter and broadcasts it. The last "刷新" row starts loadSubData, which reports back through
 * handler messages.
 */
package com.t.markcal.fm;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.PartShadowPopupView;
import com.t.markcal.R;
import com.t.markcal.activity.AfterActivity;
import com.t.markcal.activity.Ipxhelp;
import com.t.markcal.activity.MyActivity;
import com.t.markcal.activity.SubActivity;
import com.t.markcal.adapter.CalendarMonthAdapter;
import com.t.markcal.db.DBUtil;
import com.t.markcal.db.SpaceBean;
import com.t.markcal.inter.ItemClickInterface;
import com.t.markcal.util.ScreenUtils;
import com.t.markcal.util.SubNetUtils;
import com.t.markcal.view.AutoScrollListView;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

/*日历界面*/
public class HomeFragment extends Fragment {

    /**
     * Row 0 is the header added in initView, so adapter rows start at position 1; position 2 is
     * the one moveListView jumps to.
     */
    AutoScrollListView listView;
    CalendarMonthAdapter calendarMonthAdapter;
    ImageButton today;
    TextView title;
    Calendar calendar;
    /**
     * month and year start as the month before today (1-based) and its year, nowMonth and nowYear
     * hold today, and yearCount is 1 only when the earlier month falls in the previous year.
     */
    int day, year, month, nowMonth, nowYear, yearCount = 0;
    View view;
    View lv_view;
    int scrolly = 0, todayHeight = 0;
    /**
     * Becomes true in onViewCreated, after which calendarMonthAdapter exists; setUserVisibleHint
     * checks it before touching the adapter.
     */
    boolean isCreated = false;

    ImageButton help;
    RelativeLayout my;
    TextView sub;
    SharedPreferences sp;
    SharedPreferences.Editor editor;
    RelativeLayout title_rl;
    ImageView title_back;
    HomeReceiver localReceiver;
    LocalBroadcastManager localBroadcastManager;
    /**
     * Name and ids of the shown subscribed calendar. Both are empty while the main calendar is
     * shown, which decides the my button, the sub button, the scroll title and the popup rows.
     */
    String Title = "", TitleId = "";
    private int monthDifference = 0;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.content_menu_content, null);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set first so a visibility change arriving later in this method is handled.
        isCreated = true;
        Title = "";
        initView(view);
        onClick();
        localBroadcastManager = LocalBroadcastManager.getInstance(Objects.requireNonNull(getActivity()));//获取本地的广播管理器
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.t.markcal.fm.HomeReceiver");
        localReceiver = new HomeReceiver();
        // Registered here and unregistered in onDestroyView, as the view may be made again. The
        // action name must match what senders use.
        localBroadcastManager.registerReceiver(localReceiver, intentFilter);  //注册广播接收者

        //初始化本地储存
        sp = getActivity().getSharedPreferences("mc", Context.MODE_PRIVATE);
        // Kept as a field because finit and the popup click write the selection through the same
        // editor.
        editor = sp.edit();
        // The page starts on the main calendar, so the stored choice is cleared as finit does.
        editor.putString("titleIds", "").putString("title", "").apply();

        // Built after initView, because it reads the month fields initView has just computed.
        calendarMonthAdapter = new CalendarMonthAdapter(getActivity(), year, month, nowMonth, nowYear, yearCount, listView, Objects.requireNonNull(getActivity()).getWindowManager(), false);
        listView.setAdapter(calendarMonthAdapter);
        // The delay lets the rows be laid out first, since a view's getHeight is 0 before layout
        // and moveListView sums those heights.
        new Handler().postDelayed(this::moveListView, 500);

        calendarMonthAdapter.setItemClickInterface((day, marked, ll, month) -> {
        });
    }

    /**
     * Jumps to position 2 and then shifts it up by the total height of the adapter's tracked
     * layouts. For example, with layouts 100 and 150 pixels tall, row 2's top is placed 250 pixels
     * above the list top.
     */
    private void moveListView() {
        listView.setSelection(2);
        List<LinearLayout> layouts = calendarMonthAdapter.getLinearLayouts();
        // An empty list gives an offset of 0, which leaves row 2 aligned to the top.
        int height = layouts.size() > 0 ? layouts.stream().mapToInt(LinearLayout::getHeight).sum() : 0;
        // Posted to the main thread, which alone may touch the list.
        listView.post(() -> {
            listView.setSelectionFromTop(2, -height);
        });


    }

    //当Fragment可见状态发生变化时调用
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before onViewCreated, while calendarMonthAdapter is still null.
        if (!isCreated) {
            //未创建时不刷新
            return;
        }
        if (isVisibleToUser) {//相当于 onShow()
            calendarMonthAdapter.notifyDataSetChanged();
        }
    }

    private void initView(View view) {
        listView = view.findViewById(R.id.lv);
        today = view.findViewById(R.id.today);
        title = view.findViewById(R.id.title);
        help = view.findViewById(R.id.help);
        my = view.findViewById(R.id.my);
        sub = view.findViewById(R.id.sub);
        title_rl = view.findViewById(R.id.title_rl);
        lv_view = view.findViewById(R.id.lv_view);

        title_back = view.findViewById(R.id.title_back);
        // Worked example: in March, nowMonth is 3 and month is 2, year equals nowYear and
        // yearCount is 0; in January, year drops by one and yearCount becomes 1.
        calendar = Calendar.getInstance();//获取当前日期
        day = calendar.get(Calendar.DAY_OF_MONTH);
        month = calendar.get(Calendar.MONTH) + 1;
        nowMonth = month;
        month = month - 1;
        year = calendar.get(Calendar.YEAR);
        nowYear = year;
        year = nowMonth > 1 ? year : year - 1;
        yearCount = nowYear - year;//年前后计算日期方法

        if (day > 10) scrolly = 600;
        if (day > 20) scrolly = 900;


        // The header sits above all months and opens AfterActivity. The footer below adds more
        // months through the adapter.
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.after_layout, null);
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ScreenUtils.Companion.dp2px(getActivity(), 80));
        TextView checkMore = header.findViewById(R.id.checkMore);
        header.setLayoutParams(layoutParams);
        checkMore.setText(getActivity().getString(R.string.after_calender));
        checkMore.setOnClickListener(fV -> {
            Intent intent = new Intent(getActivity(), AfterActivity.class);
            // The earliest month currently in the adapter is passed on, so AfterActivity can carry
            // on from it.
            intent.putExtra("nowYear", calendarMonthAdapter.getFirstCalendarMonthView().getYear() );
            intent.putExtra("nowMonth", calendarMonthAdapter.getFirstCalendarMonthView().getMonth());
            startActivity(intent);
            // Flag read by onResume to redraw the calendar once after returning from
            // AfterActivity.
            afterOpened = true;
        });
        listView.addHeaderView(header);
        View footer = LayoutInflater.from(getActivity()).inflate(R.layout.after_layout, null);
        TextView checkMores = footer.findViewById(R.id.checkMore);
        checkMores.setText(getActivity().getString(R.string.more_before));
        checkMores.setOnClickListener(view1 -> {
            // Grows the month list in the adapter; the list redraw is left to the adapter.
            calendarMonthAdapter.addMoreCount();
        });
        footer.setLayoutParams(layoutParams);
        listView.addFooterView(footer);


        // Shows the starting year and month values, not today's; the scroll listener replaces this
        // once the list scrolls.
        title.setText(String.format("%s年%s月", year, month));
        // Built once and reused: loadSubData shows it and handler message 1 dismisses it.
        hud = KProgressHUD.create(Objects.requireNonNull(getActivity())).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setCancellable(false).setAnimationSpeed(2).setDimAmount(0.5f);
    }

    private void onClick() {
        today.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveListView();
            }
        });
        help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), Ipxhelp.class);
                Objects.requireNonNull(getActivity()).startActivity(intent);
            }
        });


        // Registered here, before onViewCreated creates the adapter, which is why onScroll checks
        // for a null adapter.
        listView.setOnScrollListener(new MyOnScrollListener());
        // Opens the calendar chooser anchored under the title bar; a new popup is built on every
        // click.
        title_rl.setOnClickListener(v -> new XPopup.Builder(getActivity()).atView(title_rl)
                .asCustom(new CustomPartShadowPopupView(getActivity())).show());
        my.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a subscription shown, this button returns to the main calendar instead of
                // opening MyActivity.
                if (Title.isEmpty()) {
                    Intent intent = new Intent(getActivity(), MyActivity.class);
                    startActivity(intent);
                } else {
                    finit();
                }

            }
        });
        // The text reads "分享" only after handler message 0 has run for a chosen subscription;
        // finit puts back "订阅", so this button either shares the shown calendar or opens
        // SubActivity.
        sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //分享
                if (sub.getText().toString().equals("分享")) {
                    IWXAPI api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID");
                    WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
                    miniProgramObj.webpageUrl = "http://www.calendar-share.example";//分享时好友看见的
                    miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID";     // 小程序原始id
                    // The mini program page receives the shown calendar's ids and name as query
                    // parameters.
                    miniProgramObj.path = "pages/index/index?titleId=" + TitleId + "&name=" + Title;            //小程序页面路径
                    WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
                    msg.title = Title;
                    msg.description = "";
                    Bitmap bmp = BitmapFactory.decodeResource(Objects.requireNonNull(getActivity()).getResources(), R.mipmap.wechat_share);
                    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                    // PNG compression is lossless, so the quality argument of 100 has no effect;
                    // the bytes are copied out before the bitmap is recycled.
                    bmp.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                    msg.thumbData = outputStream.toByteArray();
                    bmp.recycle();
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = "";
                    // WXSceneSession sends the card to a chat, not to the moments feed.
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                    req.message = msg;
                    api.sendReq(req);
                } else {
                    Intent intent = new Intent(getActivity(), SubActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Returns to the main calendar: it clears the shared selection, the stored preferences and the
     * adapter filter, and restores the sub button text, the title and the icon. It then rebuilds
     * the chooser list with "刷新" last.
     */
    private void finit() {
        Title = "";
        TitleId = "";
        sub.setText("订阅");
        title.setText(String.format("%s年%s月", nowYear, nowMonth));
        title_back.setBackground(getResources().getDrawable(R.mipmap.setid));
        editor.putString("titleIds", "");
        editor.putString("title", "");
        editor.apply();
        calendarMonthAdapter.setTitleIds("");
        calendarMonthAdapter.notifyDataSetChanged();
        // This action differs from the one HomeReceiver listens for, so this fragment does not
        // receive its own broadcast.
        localBroadcastManager.sendBroadcast(new Intent("com.t.markcal.fm.LocalReceiver"));
        // Title is empty here, so no entry is removed before the refresh row is added.
        concernSpaceBeans = DBUtil.Companion.GetAllConcernSpaceBean();
        SpaceBean spaceBean = new SpaceBean();
        spaceBean.setName("刷新");
        concernSpaceBeans.add(spaceBean);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the chooser list on every resume: it drops the calendar being shown and appends
        // the "刷新" row, which the popup treats as its last position.
        concernSpaceBeans = DBUtil.Companion.GetAllConcernSpaceBean();
        if (!Title.isEmpty()) {
            for (SpaceBean bean : concernSpaceBeans) {
                if (bean.getName().equals(Title)) {
                    concernSpaceBeans.remove(bean);
                    break;
                }
            }
        }
        SpaceBean spaceBean = new SpaceBean();
        spaceBean.setName("刷新");
        concernSpaceBeans.add(spaceBean);
        if (afterOpened) {
            calendarMonthAdapter.notifyDataSetChanged();
            afterOpened = false;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onViewCreated, so a recreated view does not leave two
        // receivers registered.
        localBroadcastManager.unregisterReceiver(localReceiver);  //解除注册
    }

    /**
     * Handles the "com.t.markcal.fm.HomeReceiver" action. On the main calendar it runs finit,
     * which resets and rebroadcasts; otherwise it keeps the subscription, redraws and passes the
     * change on.
     */
    private class HomeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {//重写onReceive()方法
            if (Title.isEmpty()) {
                finit();
            } else {
                calendarMonthAdapter.notifyDataSetChanged();
                localBroadcastManager.sendBroadcast(new Intent("com.t.markcal.fm.LocalReceiver"));
            }
        }
    }

    boolean afterOpened = false;

    /**
     * Keeps the title on the month at the top of the list, but only on the main calendar; a
     * subscription's title stays its name.
     */
    class MyOnScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (Title.isEmpty()) {
                // Scroll callbacks can fire before onViewCreated creates the adapter.
                if (calendarMonthAdapter == null) return;
                int i = listView.getFirstVisiblePosition();
                Calendar shown = Calendar.getInstance();
                shown.set(Calendar.YEAR, nowYear);
                // Position 0 is the header row above last month's row 1, so position 2 is the
                // current month. nowMonth is 1-based and MONTH 0-based; Calendar.set is lenient,
                // so an overflowing month rolls the year. The day is 1, so no month overflows.
                shown.set(Calendar.DAY_OF_MONTH, 1);
                shown.set(Calendar.MONTH, nowMonth + Math.max(i, 1) - 3);
                int month = shown.get(Calendar.MONTH);
                title.setText(String.format("%s年%s月", shown.get(Calendar.YEAR), month + 1));
                // The current month is written from nowYear and nowMonth directly, which gives the
                // same text the calculation gives for i equal to 2.
                if (i == 2) title.setText(String.format("%s年%s月", nowYear, nowMonth));
            }
        }
    }

    /**
     * Downloads again the entries of every followed calendar that is subscribed (r2 "1") off the
     * main thread (with the HUD shown when showHud is set), then hides the HUD and refreshes the
     * calendar.
     */
    private void loadSubData(boolean showHud) {
        if (showHud) {
            hud.show();
        }
        // The list is read on the calling thread before the worker starts, so the worker only
        // iterates its own copy of the reference.
        List<SpaceBean> spaceBeans = DBUtil.Companion.GetAllConcernSpaceBean();
        new Thread(() -> {
            for (SpaceBean spaceBean : spaceBeans) {
                // Only calendars whose r2 is "1" are downloaded again; the others are skipped.
                if (spaceBean.getR2().equals("1")) {
                    SubNetUtils.Companion.downSubDetail(spaceBean.getTitleIds());
                }
            }
            // The Handler was created on the main thread, so message 1 and then message 2 run
            // there in that order, after all downloads have returned.
            handler.sendEmptyMessage(1);
            handler.sendEmptyMessage(2);
        }).start();
    }

    /**
     * Lists concernSpaceBeans as choices and applies the row the user taps.
     */
    @SuppressLint("ClickableViewAccessibility")//弹窗
    public class CustomPartShadowPopupView extends PartShadowPopupView {

        public CustomPartShadowPopupView(@NonNull Context context) {
            super(context);
        }

        @Override
        public void dismiss() {
            super.dismiss();
        }

        @Override
        protected void initPopupContent() {
            super.initPopupContent();

            ListView titleList = findViewById(R.id.title_listview);
            // While a subscription is shown, a "主日历" row with empty ids is put first. Any such row
            // already at the front is removed first, so reopening the popup does not stack several
            // of them.
            if (!Title.isEmpty()) {
                if (concernSpaceBeans.get(0).getName().equals("主日历") && concernSpaceBeans.get(0).getTitleIds().isEmpty()) {
                    concernSpaceBeans.remove(0);
                }
                SpaceBean spaceBean = new SpaceBean();
                spaceBean.setName("主日历");
                concernSpaceBeans.add(0, spaceBean);
            }
            // A fresh adapter each time, which reads the current concernSpaceBeans field.
            titleList.setAdapter(new TitleAdapter());
            titleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    CustomPartShadowPopupView.this.dismiss();
                    // Position rules: the last row calls loadSubData, row 0 ("主日历" while a
                    // subscription is shown) returns to the main calendar, and any other row
                    // selects that subscribed calendar.
                    if (position == concernSpaceBeans.size() - 1) {
                        CustomPartShadowPopupView.this.dismiss();
                        loadSubData(true);
                    } else if (position == 0 && !Title.isEmpty()) {
                        CustomPartShadowPopupView.this.dismiss();
                        finit();
                    } else {
                        // Selects the tapped calendar. Message 0 is queued, so the sub button and
                        // the title change after this click handler returns, while the stored ids,
                        // the adapter filter and the broadcast change at once.
                        Title = concernSpaceBeans.get(position).getName();
                        handler.sendEmptyMessage(0);
                        title_back.setBackground(getResources().getDrawable(R.mipmap.btnhui));
                        editor.putString("titleIds", concernSpaceBeans.get(position).getTitleIds());
                        editor.putString("title", Title);
                        TitleId = concernSpaceBeans.get(position).getTitleIds();
                        editor.apply();
                        calendarMonthAdapter.setTitleIds(concernSpaceBeans.get(position).getTitleIds());
                        calendarMonthAdapter.notifyDataSetChanged();
                        localBroadcastManager.sendBroadcast(new Intent("com.t.markcal.fm.LocalReceiver"));
                        // Rebuilt the same way as in onResume, so the calendar now shown leaves
                        // the list and "刷新" stays last.
                        concernSpaceBeans = DBUtil.Companion.GetAllConcernSpaceBean();
                        if (!Title.isEmpty()) {
                            for (SpaceBean bean : concernSpaceBeans) {
                                if (bean.getName().equals(Title)) {
                                    concernSpaceBeans.remove(bean);
                                    break;
                                }
                            }
                        }
                        SpaceBean spaceBean = new SpaceBean();
                        spaceBean.setName("刷新");
                        concernSpaceBeans.add(spaceBean);
                    }
                }
            });
        }

        @Override
        protected int getImplLayoutId() {
            return R.layout.home_title_popupwindow;
        }
    }

    /**
     * Rows come from concernSpaceBeans at each call, so positions match the indexes the popup
     * click uses.
     */
    class TitleAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return concernSpaceBeans.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the ids string rather than the bean.
            return concernSpaceBeans.get(position).getTitleIds();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            SpaceBean spaceBean = concernSpaceBeans.get(i);
            ViewHolder viewHolder;
            // A recycled row keeps its ViewHolder in the tag, so findViewById runs only when a row
            // is first inflated.
            if (view == null) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(getActivity()).inflate(R.layout.home_title_popupwindow_item, viewGroup, false);
                viewHolder.title_item = view.findViewById(R.id.title_item);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            viewHolder.title_item.setText(spaceBean.getName());
            return view;
        }

        class ViewHolder {
            TextView title_item;
        }
    }

    /**
     * Shared by onResume, finit, the popup and TitleAdapter. Each rebuild replaces the list, and
     * its last element is always the "刷新" row.
     */
    List<SpaceBean> concernSpaceBeans = new ArrayList<>();
    /**
     * Created with the fragment on the main thread, so messages sent from loadSubData's worker
     * thread run on the UI thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    sub.setText("分享");
                    title.setText(Title);
                    break;
                case 1:
                    // The HUD stays up one more second after the downloads finish before it is
                    // dismissed.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hud.dismiss();
                        }
                    }, 1000);
                    break;
                case 2:
                    calendarMonthAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    /**
     * Created in initView, so the handler's message 1 relies on initView having run.
     */
    KProgressHUD hud;

}
