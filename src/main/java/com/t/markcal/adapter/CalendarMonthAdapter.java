/*
 * Feeds a ListView with one CalendarMonthView per row, building each month view on demand from a
 * base year and month plus the row position. The row count comes either from a month span ending
 * at the current month or from yearCount years plus 13 months, and addMoreCount grows the latter a
 * year at a time. Tapping a day reads the clipboard: if it holds JSON that Gson turns into an
 * ItemBean, a popup offers to paste it onto that day; otherwise the popup or the add dialog opens
 * directly. Saves and pastes end in notifyDataSetChanged, which makes the list build its visible
 * month views again.
 */
package com.t.markcal.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.t.markcal.Application;
import com.t.markcal.R;
import com.t.markcal.activity.ListActivity;
import com.t.markcal.db.DBUtil;
import com.t.markcal.db.ItemBean;
import com.t.markcal.inter.ItemClickInterface;
import com.t.markcal.inter.ListViewScrollerInterface;
import com.t.markcal.util.DateUtil;
import com.t.markcal.util.ScreenUtils;
import com.t.markcal.view.CalendarMonthView;
import com.t.markcal.view.MonthFragmentAddDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class CalendarMonthAdapter extends BaseAdapter {

    private int year;
    private Context mContext;

    private ItemClickInterface itemClickInterface;

    /**
     * Extra rows added by addMoreCount in steps of 12; only the count used when isAfter is false
     * includes it.
     */
    int moreCount = 0;
    private ListViewScrollerInterface listViewScrollerInterface;
    private ListView listView;
    private CalendarMonthView firstCalendarMonthView;
    private WindowManager windowManager;

    /**
     * Set true by a save from the popup's add dialog and reset to false on every getView call, so
     * it stays true only until the next row is built.
     */
    boolean isNotif = false;
    /**
     * Passed unchanged into each CalendarMonthView, so rows already shown keep the old value until
     * the list builds them again.
     */
    String TitleIds = "";

    public void setTitleIds(String titleIds) {
        TitleIds = titleIds;
    }

    int nowMonth;
    int nowYear;
    int month;
    Boolean isAfter;

    int yearCount;
    /**
     * isAfter picks the counting and month-numbering scheme used by getCount and getView; year and
     * month are the base that getView offsets by position.
     */
    public CalendarMonthAdapter(Context context, int year, int month, int nowMonth, int nowYear, int yearCount, ListView listView, WindowManager windowManager, boolean isAfter) {
        this.mContext = context;
        this.listView = listView;
        this.windowManager = windowManager;
        this.year = year;
        this.yearCount = yearCount;
        this.nowMonth = nowMonth;
        this.nowYear = nowYear;
        this.month = month;
        this.isAfter = isAfter;
        // today is fixed when the adapter is built, in yyyy-MM-dd form, and every month view gets
        // the same value.
        today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());

        // Integer division: a screen 1080 px wide gives cells of 154 px, which the popup offsets
        // also use.
        ItemWidth = ScreenUtils.Companion.getScreenWidth(context) / 7;
    }

    @Override
    public int getCount() {
        if (this.isAfter) {
            // Row count is the result of DateUtil.month on the current and base year-month strings
            // plus one, so a result of 0 still gives one row.
            return DateUtil.month(nowYear + "-" + nowMonth, year + "-" + month) + 1;
        } else {
            // Example: yearCount 2 with no extra rows gives 2 * 12 + 13 = 37 rows; each
            // addMoreCount call adds 12.
            return yearCount * 12 + 13 + moreCount;
        }
    }

    public void addMoreCount() {
        moreCount += 12;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    private String today;
    private int ItemWidth;

    public CalendarMonthView getFirstCalendarMonthView() {
        return firstCalendarMonthView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int pMonth = 0;
        if(isAfter){
            if(year != nowYear){
                if(year < nowYear) {
                    // Rows run on from the earliest month. The month is not wrapped into 1-12:
                    // month 5 at position 10 gives 15, and CalendarMonthView carries it into the
                    // next year.
                    pMonth = month + position;
                }else{
                    // A base year after the current year gives month 0 for every row.
                    pMonth = 0;
                }
            }else{
                pMonth = month + position;
            }
        }else{
            if(year != nowYear){
                if(year < nowYear) {
                    // Example: position 0 gives month 12 and position 3 gives 15, whatever the
                    // base month is.
                    pMonth = position + 12;
                }else{
                    pMonth = 0;
                }
            }else{
                pMonth = month + position;
            }
        }

        final int month = pMonth;

        // A new month view is built on every call and convertView is ignored, so each refresh
        // constructs the visible months again.
        CalendarMonthView calendarMonthView = new CalendarMonthView(mContext, year, month, today, ItemWidth, TitleIds, windowManager, position);
        //记录第一个item
        if (position == 0) {
            // getFirstCalendarMonthView returns whichever view was last built for position 0.
            firstCalendarMonthView = calendarMonthView;
        }
        calendarMonthView.setItemClickInterface((date, canAdd, anchor, column) -> {

            // The clipboard is read at tap time, so text copied after the month was drawn is still
            // picked up.
            ClipboardManager myClipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            //获取剪贴板的剪贴数据集
            ClipData clipData = myClipboard.getPrimaryClip();
            String clipText = "";
            if (clipData != null) {
                ClipData.Item item = clipData.getItemAt(0);
                if(clipData.getItemAt(0) != null && item.getText() != null){
                    clipText = clipData.getItemAt(0).getText().toString();
                }
            }
            // Filter before parsing: text lacking either brace or shorter than 20 characters is
            // dropped, so a 15-character object never reaches Gson.
            if(!(clipText.contains("{") && clipText.contains("}") && clipText.length() >= 20)){
                clipText = "";
            }

            Gson gson = new Gson();
            ItemBean copied;
            try {
                // Gson returns null for empty text, so the filtered-out case also leaves copied
                // null; malformed JSON is caught below.
                copied = gson.fromJson(clipText, ItemBean.class);
            } catch (JsonSyntaxException e) {
                copied = null;
            }
            // Paste comes first: a parsed clipboard item opens the popup with the copy row even on
            // days where canAdd is false.
            if(clipText.length() > 2 && copied != null){
                // 复制
                showPopupWindow(anchor, date, column, copied, canAdd, myClipboard);
            }else{
                if(canAdd) {
                    showPopupWindow(anchor, date, column, null, false, myClipboard);
                }else {
                    // With no clipboard item and canAdd false, the add dialog opens directly for
                    // the tapped date and the list refreshes after a save.
                    MonthFragmentAddDialog monthFragmentAddDialog = new MonthFragmentAddDialog(mContext, windowManager, date, null);
                    monthFragmentAddDialog.show();
                    monthFragmentAddDialog.setCallBack(itemBean -> {
                        notifyDataSetChanged();
                    });
                }
            }

        });
        isNotif = false;
        if (calendarMonthView.getLinearLayouts().size() > 0) {
            // The list is replaced, not appended, so it holds the day layouts of the most recently
            // built month view; a view with no layouts leaves the previous contents.
            linearLayouts.clear();
            linearLayouts.addAll(calendarMonthView.getLinearLayouts());
        }
        return calendarMonthView;
    }

    List<LinearLayout> linearLayouts = new ArrayList<>();

    private void showPopupWindow(View view, String date, int index, ItemBean itemBean, boolean canAdd, ClipboardManager myClipboard) {
        // 一个自定义的布局，作为显示的内容
        View contentView = LayoutInflater.from(mContext).inflate(
                R.layout.item_click_popupwindow, null);
        // The popup is created focusable and sized to its content.
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        // The interceptor only logs and returns false, so touches reach the popup's own handling.
        popupWindow.setTouchInterceptor((v, event) -> {
            Log.i("mengdd", "onTouch : ");
            return false;
        });
        TextView textView = contentView.findViewById(R.id.add);
        LinearLayout copy_L = contentView.findViewById(R.id.copy_l);
        LinearLayout list_L = contentView.findViewById(R.id.list_l);
        if(itemBean != null){
            // The pasted copy takes the tapped date, replacing the date it was copied from.
            itemBean.setDate(date);
            copy_L.setVisibility(View.VISIBLE);
        }

        textView.setOnClickListener(view1 -> {
            popupWindow.dismiss();
            MonthFragmentAddDialog monthFragmentAddDialog = new MonthFragmentAddDialog(mContext, windowManager, date, null);
            monthFragmentAddDialog.show();
            monthFragmentAddDialog.setCallBack(new MonthFragmentAddDialog.CallBack() {
                @Override
                public void save(ItemBean itemBean) {
                    //列表要刷新
                    isNotif = true;
                    notifyDataSetChanged();
                }
            });
        });

        List<ItemBean> itemBeanList = DBUtil.Companion.GetDateList(date, "");
        // The list row appears only when the database already has items for this date.
        list_L.setVisibility(itemBeanList.size() > 0 ? View.VISIBLE : View.GONE);
        contentView.findViewById(R.id.copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                // Stores a new record built from the clipboard item's fields under the tapped
                // date.
                DBUtil.Companion.AddItemBean2(itemBean.getTime(), itemBean.getDate(), itemBean.getAllday(),
                        itemBean.getContent(), itemBean.getColor(),
                        itemBean.getRepeat());
                //复制好后，把剪切板清空一下，避免误粘贴
                // Emptying the clipboard stops the same item from being offered on the next tap.
                myClipboard.setPrimaryClip(ClipData.newPlainText("json", ""));
                notifyDataSetChanged();
                ((Application)mContext.getApplicationContext()).setTimeOut();
            }
        });
        contentView.findViewById(R.id.list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                Intent intent = new Intent(mContext, ListActivity.class);
                intent.putExtra("date", date);
                Objects.requireNonNull(mContext).startActivity(intent);
            }
        });
        // Offset depends on the column in the 7-cell week: with 154 px cells, column 0 shifts -77
        // + 35 = -42 px, column 6 shifts -154 px and the others -77 + 20 = -57 px.
        popupWindow.showAsDropDown(view, index == 0 ? -(ItemWidth / 2) + 35 : index == 6 ? -ItemWidth : -(ItemWidth / 2) + 20, 0);
    }

    public void setItemClickInterface(ItemClickInterface itemClickInterface) {
        this.itemClickInterface = itemClickInterface;
    }

    public void setListViewScrollerInterface(ListViewScrollerInterface listViewScrollerInterface) {
        this.listViewScrollerInterface = listViewScrollerInterface;
    }

    public List<LinearLayout> getLinearLayouts() {
        // Returns the live list that getView refills, not a snapshot.
        return linearLayouts;
    }
}
