/*
 * Draws one day of the month grid: the day number, the lunar date or a holiday name with its
 * rest/work mark, and a column of coloured rows, one per item. setDay fills the cell and, for each
 * item, adds a spacer and a text row while growing a running pixel height that LunarHeight reports
 * back. A long press on a row opens a popup with edit, copy, cut and delete. Copy and cut put the
 * item on the clipboard as JSON, and each change to stored items is followed by a local broadcast.
 * Items whose allday is -1 are holiday entries and refuse edit, cut and delete.
 */
package com.t.markcal.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.t.markcal.R;
import com.t.markcal.db.DBUtil;
import com.t.markcal.db.HolidayBean;
import com.t.markcal.db.ItemBean;
import com.t.markcal.util.LunarCalendar;
import com.t.markcal.util.ScreenUtils;

import java.util.List;

/**
 * CalendarMonthView's day cell: it inflates item_calendar_day, shows the day's holiday and lists
 * one coloured row per ItemBean. Only the Context constructor inflates the layout and binds the
 * child views; the AttributeSet constructors leave every view field null.
 */
public class CalendarDayView extends LinearLayout {

    /**
     * Used for building rows, inflating popups and looking up the clipboard. Only the Context
     * constructor sets it, so the AttributeSet constructors leave it null as well.
     */
    Context context;

    View top_line;
    View bottom_line;

    TextView tvCalendarDay;
    TextView tvCalendarLunar;
    TextView tvCalendarInvestmentValue;

    /**
     * Column that receives each item's spacer and text row, in the order setDay passes the items.
     */
    LinearLayout tv_list;
    int ItemWidth = 0;
    /**
     * Running height in pixels, starting at 50 and grown by every added row. Nothing in this class
     * resets it, so a second setDay on the same cell adds on top of the first.
     */
    int ItemHeight = 50;
    LinearLayout ll;
    /**
     * Called from the span's onClick without a null check, so it must be set through
     * setClickListener before such a click arrives.
     */
    ClickListener clickListener;

    public CalendarDayView(Context context) {
        super(context);
        this.context = context;
        View inflate = LinearLayout.inflate(context, R.layout.item_calendar_day, this);
        tvCalendarDay = inflate.findViewById(R.id.tv_calendar_day);
        tvCalendarLunar = inflate.findViewById(R.id.tv_calendar_lunar);
        tvCalendarInvestmentValue = inflate.findViewById(R.id.tv_calendar_investment_value);
        tv_list = inflate.findViewById(R.id.tv_list);
        ll = inflate.findViewById(R.id.ll);
        top_line = inflate.findViewById(R.id.top_line);
        bottom_line = inflate.findViewById(R.id.bottom_line);
    }

    public CalendarDayView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public CalendarDayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Appends a 5 dp spacer and then a text row for one item, and grows ItemHeight by the room
     * that row is counted to need. The date and windowManager are only passed on to the edit
     * dialog.
     */
    private void AddTextViewToLinearLayout(String date, ItemBean itembean, WindowManager windowManager) {


        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);

        TextView textView = new TextView(context);

        View view = new View(context);
        // This spacer's height matches the 5 dp added to ItemHeight at the end of the method.
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.Companion.dp2px(context, 5)));
        textView.setTextSize(11);
        textView.setTextColor(Color.BLACK);
        // Three lines at most, the same three-line ceiling that the height estimate below counts.
        textView.setMaxLines(3);
        textView.setLineSpacing(0, 1);

        // Items with allday 1 show their time directly before the content, with no separator.
        if (itembean.getAllday() == 1) {
            textView.setText(String.format("%s%s", itembean.getTime(), itembean.getContent()));
        } else {
            textView.setText(itembean.getContent());
        }
        // getColor must return a string that Color.parseColor accepts, such as #RRGGBB. Anything
        // else throws IllegalArgumentException, and the row is never added.
        textView.setBackgroundColor(Color.parseColor(itembean.getColor()));
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });//监听

        textView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                View popwindowLayout = LayoutInflater.from(context).inflate(R.layout.day_content_click_popupwindow, null);
                // The last argument, true, makes the popup focusable, so it takes key events while
                // it is open.
                PopupWindow popupWindow = new PopupWindow(popwindowLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                popupWindow.setTouchable(true);
                // Returning false lets each touch go on to the popup's normal handling instead of
                // being consumed here.
                popupWindow.setTouchInterceptor(new OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return false;
                    }
                });

                popwindowLayout.findViewById(R.id.edit).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each action closes the popup first, so its toast or dialog appears
                        // without the popup behind it.
                        popupWindow.dismiss();
                        // An allday of -1 marks a holiday entry, which can be copied but not
                        // edited, cut or deleted.
                        if (itembean.getAllday() == -1) {
                            Toast.makeText(context, "节假日不能编辑", Toast.LENGTH_SHORT).show();
                        } else {
                            MonthFragmentAddDialog monthFragmentAddDialog = new MonthFragmentAddDialog(context, windowManager, date, itembean);
                            monthFragmentAddDialog.show();
                            // The broadcast is sent from the dialog's save callback, not when the
                            // dialog opens.
                            monthFragmentAddDialog.setCallBack(new MonthFragmentAddDialog.CallBack() {
                                @Override
                                public void save(ItemBean itembean) {

                                    localBroadcastManager.sendBroadcast(new Intent("com.t.markcal.fm.HomeReceiver"));
                                }
                            });
                        }
                    }
                });

                popwindowLayout.findViewById(R.id.copy).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        // The whole item is serialised with fastjson under the clip label json,
                        // holiday entries included.
                        cm.setPrimaryClip(ClipData.newPlainText("json", JSON.toJSONString(itembean)));
                        Toast.makeText(context, "复制成功!", Toast.LENGTH_SHORT).show();
                    }
                });

                popwindowLayout.findViewById(R.id.shear).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        if (itembean.getAllday() == -1) {
                            Toast.makeText(context, "节假日不能剪切", Toast.LENGTH_SHORT).show();
                        } else {
                            // Cut is a copy followed by a delete: the clipboard is written before
                            // the stored item is removed, and then the broadcast announces the
                            // change.
                            cm.setPrimaryClip(ClipData.newPlainText("json", JSON.toJSONString(itembean)));
                            Toast.makeText(context, "剪切成功!", Toast.LENGTH_SHORT).show();
                            // The item object itself goes to DeleteShownItemBean here, while the
                            // span's cut and delete pass only the tid to DeleteItemBean.
                            DBUtil.Companion.DeleteShownItemBean(itembean);
                            localBroadcastManager.sendBroadcast(new Intent("com.t.markcal.fm.HomeReceiver"));
                        }
                    }
                });

                popwindowLayout.findViewById(R.id.delete).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        if (itembean.getAllday() == -1) {
                            Toast.makeText(context, "节假日不能删除", Toast.LENGTH_SHORT).show();
                        } else {
                            DBUtil.Companion.DeleteShownItemBean(itembean);
                            localBroadcastManager.sendBroadcast(new Intent("com.t.markcal.fm.HomeReceiver"));
                        }
                    }
                });

                // Anchored directly under the pressed row, with no offset.
                popupWindow.showAsDropDown(textView, 0, 0);

                // Returning true consumes the long press, so the row's click listener does not
                // also fire.
                return true;
            }
        });

        // Height is estimated from content length: more than 8 characters counts as three 22 dp
        // lines, 5 to 8 as two, and 4 or fewer adds no line. For example, if dp2px(22) is 44 and
        // dp2px(5) is 10, a first 10-character item takes ItemHeight from 50 to 50+132+10 = 192.
        if (itembean.getContent().length() > 8) {
            ItemHeight = ItemHeight + ScreenUtils.Companion.dp2px(context, 22) * 3;
        } else if (itembean.getContent().length() > 4) {
            ItemHeight = ItemHeight + ScreenUtils.Companion.dp2px(context, 22) * 2;
        }
        ItemHeight = ItemHeight + ScreenUtils.Companion.dp2px(context, 5);

        // The spacer goes in before the row, so the column opens with a gap and consecutive rows
        // are separated by one.
        tv_list.addView(view);
        tv_list.addView(textView);
    }


    /**
     * Fills the cell for one date: the day number, the lunar text for nYear-nMonth-day, then one
     * row per item in list order. A null or empty list leaves the column empty and ItemHeight
     * unchanged.
     */
    public void setDay(int nYear, int nMonth, int day, int week, String date, List<ItemBean> itembean, int ItemWidth, WindowManager windowManager) {

        this.ItemWidth = ItemWidth;

        tvCalendarDay.setText(String.valueOf(day));

        LunarCalendar calendar = new LunarCalendar();

        // Passing false asks for the short form: the lunar day, or the lunar month's name on its
        // first day.
        tvCalendarLunar.setText(calendar.getLunarDate(nYear, nMonth, day, false));
        if (itembean != null && itembean.size() > 0) {
            for (int i = 0; i < itembean.size(); i++) {
                AddTextViewToLinearLayout(date, itembean.get(i), windowManager);
            }
        }
    }

    /**
     * Shows the holiday's name in place of the lunar date and its hugh mark (休 / 班).
     */
    public void setDay(int nYear, int nMonth, int day, int week, HolidayBean holiday, String date, List<ItemBean> itembean, int ItemWidth, WindowManager windowManager) {
        // The plain overload runs first, so the holiday text set below replaces the lunar date it
        // wrote.
        setDay(nYear, nMonth, day, week, date, itembean, ItemWidth, windowManager);
        // An empty holiday lunar keeps the lunar date. getLunar must not return null, because
        // isEmpty is called on it.
        if (!holiday.getLunar().isEmpty()) {
            tvCalendarLunar.setText(holiday.getLunar());
        }
        // The rest/work mark is set even when it is empty, which replaces any text the view
        // already showed.
        tvCalendarInvestmentValue.setText(holiday.getHugh());
    }

    //长按事件的类
    private LongClickableSpan getLongClickableSpan(int week, String date, ItemBean itembean, WindowManager windowManager) {

        // The clipboard and the broadcaster are fetched once per span and captured by all of its
        // handlers.
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
        return new LongClickableSpan() {

            @Override
            public void onLongClick(View view, int cursorOffsetBeforeCompose, int cursorOffsetAfterCompose) {

                View popwindowLayout = LayoutInflater.from(context).inflate(R.layout.day_content_click_popupwindow, null);
                PopupWindow popupWindow = new PopupWindow(popwindowLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                popupWindow.setTouchable(true);
                popupWindow.setTouchInterceptor(new OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return false;
                    }
                });

                popwindowLayout.findViewById(R.id.edit).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        if (itembean.getAllday() == -1) {
                            Toast.makeText(context, "节假日不能编辑", Toast.LENGTH_SHORT).show();
                        } else {
                            MonthFragmentAddDialog monthFragmentAddDialog = new MonthFragmentAddDialog(context, windowManager, date, itembean);
                            monthFragmentAddDialog.show();
                            monthFragmentAddDialog.setCallBack(new MonthFragmentAddDialog.CallBack() {
                                @Override
                                public void save(ItemBean itembean) {

                                    localBroadcastManager.sendBroadcast(new Intent("com.t.markcal.fm.HomeReceiver"));
                                }
                            });
                        }
                    }
                });

                popwindowLayout.findViewById(R.id.copy).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        cm.setPrimaryClip(ClipData.newPlainText("json", JSON.toJSONString(itembean)));
                        Toast.makeText(context, "复制成功!", Toast.LENGTH_SHORT).show();
                    }
                });

                popwindowLayout.findViewById(R.id.shear).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        if (itembean.getAllday() == -1) {
                            Toast.makeText(context, "节假日不能剪切", Toast.LENGTH_SHORT).show();
                        } else {
                            cm.setPrimaryClip(ClipData.newPlainText("json", JSON.toJSONString(itembean)));
                            Toast.makeText(context, "剪切成功!", Toast.LENGTH_SHORT).show();
                            DBUtil.Companion.DeleteItemBean(itembean.getTid());
                            localBroadcastManager.sendBroadcast(new Intent("com.t.markcal.fm.HomeReceiver"));
                        }
                    }
                });

                popwindowLayout.findViewById(R.id.delete).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        if (itembean.getAllday() == -1) {
                            Toast.makeText(context, "节假日不能删除", Toast.LENGTH_SHORT).show();
                        } else {
                            DBUtil.Companion.DeleteItemBean(itembean.getTid());
                            localBroadcastManager.sendBroadcast(new Intent("com.t.markcal.fm.HomeReceiver"));
                        }
                    }
                });



                // Unlike a row's popup, this one opens under the lunar text, whichever span was
                // pressed.
                popupWindow.showAsDropDown(tvCalendarLunar, 0, 0);


            }

            @Override
            public void onClick(View widget) {
                // A plain tap is forwarded to the listener set through setClickListener.
                clickListener.onClick();
            }

        };
    }

    public void setEmpty() {
        // Transparent text hides the day's content but keeps these views laid out at full size.
        tvCalendarDay.setTextColor(Color.TRANSPARENT);
        tvCalendarInvestmentValue.setTextColor(Color.TRANSPARENT);
        tvCalendarLunar.setTextColor(Color.TRANSPARENT);
        // Removing the backgrounds also drops a today marker set by setToday.
        tvCalendarDay.setBackground(null);
        tvCalendarInvestmentValue.setBackground(null);
    }

    public void setLine(int line) {
        if (line == 0) {
            top_line.setVisibility(VISIBLE);
        } else {
            top_line.setVisibility(GONE);
        }
    }

    public View getLunarView() {
        return tvCalendarLunar;
    }

    /**
     * Returns the accumulated ItemHeight in pixels, which is 50 for a cell with no items.
     */
    public int LunarHeight(List<ItemBean> itembean) {
        return ItemHeight;
    }

    /**
     * Sizes the inner ll container, not this view itself.
     */
    public void setLLayoutParams(LinearLayout.LayoutParams layoutParams) {
        ll.setLayoutParams(layoutParams);
    }

    public void setToday() {
        // Today is shown as white text on the bg_calendar_today drawable, and setEmpty clears
        // both.
        tvCalendarDay.setBackground(context.getResources().getDrawable(R.drawable.bg_calendar_today, null));
        tvCalendarDay.setTextColor(Color.WHITE);
    }

    public void setDayTextColor() {
        tvCalendarDay.setTextColor(getResources().getColor(R.color.gray, null));
    }

    /**
     * Converts dp to pixels for this screen's density, truncated toward zero by the int cast.
     */
    private int dp2px(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Converts sp to pixels, which also follows the user's font-size setting, truncated by the int
     * cast.
     */
    private int sp2px(Context context, int sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }


    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * The interface is package-private, so only classes in com.t.markcal.view can implement it.
     */
    interface ClickListener {
        void onClick();
    }
}
