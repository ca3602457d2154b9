/*
 * A dialog for one date that either creates an item (content, optional time, colour) or edits a
 * stored item's content and colour. The constructor picks the starting colour. onCreate fills the
 * form and builds a row of colour swatches that share the `color` field with markColor. Save
 * validates the content, writes through DBUtil, and for an item of type 1 also posts the change
 * over the network. It then dismisses the dialog and passes the new or edited item to the
 * CallBack. That callback must be set before Save is tapped, because the save handler calls it
 * without a null check.
 */
package com.t.markcal.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.t.markcal.R;
import com.t.markcal.db.DBUtil;
import com.t.markcal.db.ItemBean;
import com.t.markcal.util.ScreenUtils;
import com.t.markcal.util.SubNetUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Adds an item to a date (content, optional time, colour), or edits an item's content and colour.
 */
public class MonthFragmentAddDialog extends Dialog {
    /**
     * Each entry becomes one swatch, so it must be a string Color.parseColor accepts. The string
     * itself is what gets stored as the item's colour and compared with the swatch tags. The first
     * entry is the default for a new item.
     */
    private static final String[] COLORS = {"#FFFFFF", "#FFD6D6", "#FFF0B3", "#D4F2CC", "#CFE4FF", "#E6D9FF"};

    private final Context context;
    private final WindowManager windowManager;
    private final String date;
    private final ItemBean itemBean;
    private CallBack callBack;
    /**
     * The currently chosen colour string. Swatch clicks write it, markColor reads it to place the
     * tick, and save stores it.
     */
    private String color;

    public MonthFragmentAddDialog(Context context, WindowManager windowManager, String date, ItemBean itemBean) {
        super(context, R.style.dialog);
        this.context = context;
        this.windowManager = windowManager;
        this.date = date;
        this.itemBean = itemBean;
        // An edited item starts on its stored colour. If that string is not one of COLORS, no
        // swatch shows a tick until one is tapped.
        color = itemBean == null ? COLORS[0] : itemBean.getColor();
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_month_add);
        // The window is 9/10 of the display width, so a 1080 px wide display gives a 972 px
        // dialog.
        getWindow().setLayout(windowManager.getDefaultDisplay().getWidth() * 9 / 10, ViewGroup.LayoutParams.WRAP_CONTENT);
        ((TextView) findViewById(R.id.title)).setText(date);
        EditText content = findViewById(R.id.content);
        EditText time = findViewById(R.id.time);
        if (itemBean != null) {
            // Only content and colour of a stored item can change.
            content.setText(itemBean.getContent());
            // The stored time is shown only when the allday flag is 1, the value set when a time
            // was entered. The field is disabled in every case, because an edit never changes the
            // time.
            time.setText(itemBean.getAllday() == 1 ? itemBean.getTime() : "");
            time.setEnabled(false);
        }
        LinearLayout colors = findViewById(R.id.colors);
        for (String c : COLORS) {
            TextView swatch = new TextView(context);
            swatch.setBackgroundColor(Color.parseColor(c));
            swatch.setGravity(Gravity.CENTER);
            swatch.setTextColor(Color.BLACK);
            // The tag carries the colour string, so markColor can match swatches to `color`
            // without a second list.
            swatch.setTag(c);
            swatch.setOnClickListener(v -> {
                color = c;
                markColor(colors);
            });
            // Width 0 with weight 1 gives all six swatches an equal share of the row. Each is 36
            // dp tall with a 4 px margin on every side.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ScreenUtils.Companion.dp2px(context, 36), 1);
            params.setMargins(4, 4, 4, 4);
            colors.addView(swatch, params);
        }
        // Places the first tick on the starting colour before any swatch is tapped.
        markColor(colors);
        findViewById(R.id.save).setOnClickListener(v -> {
            String text = content.getText().toString().trim();
            // Blank or whitespace-only content shows a toast and returns, leaving the dialog open.
            if (text.isEmpty()) {
                Toast.makeText(context, "请输入内容", Toast.LENGTH_SHORT).show();
                return;
            }
            // On the edit path the caller's own item object is updated below and passed back, so
            // the caller sees the new values without reloading.
            ItemBean saved = itemBean;
            if (itemBean == null) {
                String t = time.getText().toString().trim();
                // The trimmed time text is stored as typed, without format checks. It also sets
                // the flag argument: an empty time gives 0 and anything else gives 1, so "09:30"
                // is stored with flag 1.
                saved = DBUtil.Companion.AddItemBean2(t, date, t.isEmpty() ? 0 : 1, text, color, 0);
            } else {
                if (itemBean.getType() == 1) {
                    // An entry of a subscribed calendar, whose tid holds its server cId: saved in
                    // its SubDetailBean row and sent to the server, so a later reload keeps it.
                    DBUtil.Companion.UpdateSubDetailBean(itemBean.getTid(), text);
                    // The user id is read from the "mc" preferences and is 0 when none has been
                    // stored.
                    int uId = context.getSharedPreferences("mc", Context.MODE_PRIVATE).getInt("uId", 0);
                    // The request runs asynchronously after the local row is already updated, so
                    // the change shows locally whatever the server answers. A failure is only
                    // printed. In this branch only the content goes to the database and the
                    // server; the colour exists only in the in-memory item set below.
                    SubNetUtils.Companion.synSubDetail(SubNetUtils.Companion.subDetail(itemBean.getTid(), uId, text,
                            itemBean.getDate(), itemBean.getTime(), itemBean.getAllday(), itemBean.getChildid(), "",
                            itemBean.getTitleid(), 1), new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            e.printStackTrace();
                        }

                        @Override
                        public void onResponse(Call call, Response response) {
                            // Closing the response releases the connection; its body is not read.
                            response.close();
                        }
                    });
                } else {
                    DBUtil.Companion.UpdateItemBean(itemBean.getTid(), text, color);
                }
                // Keeps the in-memory item in step with what was written, for the callback below.
                itemBean.setContent(text);
                itemBean.setColor(color);
            }
            // The dialog is dismissed first, so the callback runs with it already closed.
            dismiss();
            callBack.save(saved);
        });
    }

    /**
     * Ticks the swatch whose tag equals `color` and clears the text of all others. It casts every
     * child to TextView, so the colors layout must hold only the swatches added in onCreate.
     */
    private void markColor(LinearLayout colors) {
        for (int i = 0; i < colors.getChildCount(); i++) {
            TextView swatch = (TextView) colors.getChildAt(i);
            swatch.setText(swatch.getTag().equals(color) ? "✓" : "");
        }
    }

    /**
     * save receives either the item returned by AddItemBean2 or the edited item passed to the
     * constructor.
     */
    public interface CallBack {
        void save(ItemBean itemBean);
    }
}
