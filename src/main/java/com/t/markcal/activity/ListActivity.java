/*
 * Shows and edits the items stored for the date passed in the "date" extra. initView builds the
 * header, the paste and add buttons, swipe-to-close and drag support. onResume reloads the items
 * from DBUtil each time the screen returns, sorts them and builds a new ListAdapter. Drag
 * callbacks reorder itemBeans in place and, when the drag ends, write each item's position back as
 * its order. itemBeans and listAdapter are set only in onResume, so the button and drag handlers
 * rely on onResume having run first.
 */
package com.t.markcal.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Vibrator;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.t.markcal.Application;
import com.t.markcal.R;
import com.t.markcal.adapter.ListAdapter;
import com.t.markcal.db.DBUtil;
import com.t.markcal.db.ItemBean;
import com.t.markcal.drag.DragItem;
import com.t.markcal.drag.DragItemTouchHelperCallback;
import com.t.markcal.util.DateUtil;
import com.t.markcal.view.MonthFragmentAddDialog;
import com.t.markcal.view.SildingFinishLayout;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ListActivity extends BaseActivity implements DragItemTouchHelperCallback.OnItemTouchCallbackListener{

    SharedPreferences sp;

    TextView title;
    TextView week;
    LinearLayout copy,add;

    RecyclerView lv;
    ListAdapter listAdapter;
    List<ItemBean> itemBeans;
    LocalBroadcastManager localBroadcastManager;

    /**
     * date keys every query and every new record on this screen; titleIds is read from preferences
     * and passed to GetDateList with it.
     */
    String date,titleIds="";
    DragItem dragItem;
    /**
     * Passed to ListAdapter. Set to View.GONE in onResume whenever dragging is turned off.
     */
    int sortVisibility=View.VISIBLE;

    KProgressHUD hud;

    @Override
    protected void initView() {
        localBroadcastManager = LocalBroadcastManager.getInstance(this);

        // The date string is used unchanged as the title, as the input to DateUtil.Week2 for the
        // weekday label, and as the date of every item added here.
        date = getIntent().getStringExtra("date");
        sp = getSharedPreferences("mc",Context.MODE_PRIVATE);
        titleIds = sp.getString("titleIds","");

        title = findViewById(R.id.title);
        week = findViewById(R.id.week);
        copy = findViewById(R.id.copy);
        add = findViewById(R.id.add);

        title.setText(date);
        week.setText(DateUtil.Week2(date));
        lv = findViewById(R.id.lv);

        // Declared final so the anonymous paste listener below can read it.
        final ClipboardManager clipboardManager = (ClipboardManager )this.getSystemService( Context.CLIPBOARD_SERVICE );

        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(false)
                .setAnimationSpeed(2);

        copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clipboardManager.hasPrimaryClip()) {
                    ClipData clipData = clipboardManager.getPrimaryClip();
                    String result = "";

                    // A clip without text (an image or a link) leaves result empty.
                    if(clipData!=null && clipData.getItemAt(0).getText()!=null) {
                        result = clipData.getItemAt(0).getText().toString();
                    }

                    // Only text that may be a serialized item is parsed
                    if (result.contains("{")||result.contains("}")||result.length()>=20) {

                    }else{
                        // Short text with no brace, such as "hello" (5 chars), is cleared here.
                        // Text of 20 or more chars is still tried even without braces.
                        result="";
                    }

                    Gson gson = new Gson();
                    ItemBean itemBean;
                    try {
                        // Gson returns null for an empty string rather than throwing, so the
                        // cleared text and malformed JSON both end with itemBean null, and nothing
                        // is added.
                        itemBean = gson.fromJson(result, ItemBean.class);
                    } catch (JsonSyntaxException e) {
                        itemBean = null;
                    }
                    if(itemBean != null ) {

                        // The pasted item is saved as a new record from its fields, on this list's
                        // date. The new record is appended to the end of the list.
                        ItemBean itemBean1 = DBUtil.Companion.AddItemBean2(itemBean.getTime(),date,itemBean.getAllday(),itemBean.getContent(),itemBean.getColor(),itemBean.getRepeat());
                        // The shown list and adapter are updated directly instead of reloading.
                        // The drag and sort rules from onResume are not checked again until the
                        // next resume.
                        itemBeans.add(itemBean1);
                        listAdapter.notifyDataSetChanged();
                        localBroadcastManager.sendBroadcast(new Intent("com.t.markcal.fm.HomeReceiver"));
                        ((Application) getApplication()).setTimeOut();
                    }
                }
            }
        });

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MonthFragmentAddDialog monthFragmentAddDialog = new MonthFragmentAddDialog(ListActivity.this,getWindowManager(),date,null);
                monthFragmentAddDialog.show();
                monthFragmentAddDialog.setCallBack(new MonthFragmentAddDialog.CallBack() {
                    @Override
                    public void save(ItemBean itemBean) {
                        // The dialog hands back the saved item. Here it is only appended to the
                        // shown list, and the same local broadcast is sent.
                        itemBeans.add(itemBean);
                        listAdapter.notifyDataSetChanged();
                        localBroadcastManager.sendBroadcast(new Intent("com.t.markcal.fm.HomeReceiver"));
                    }
                });
            }
        });


        SildingFinishLayout mSildingFinishLayout = findViewById(R.id.sildingFinishLayout);
        mSildingFinishLayout.setOnSildingFinishListener(new SildingFinishLayout.OnSildingFinishListener() {

            @Override
            public void onSildingFinish(boolean isRight) {
                // isRight picks the exit animation that matches the swipe direction before the
                // activity is closed.
                if (isRight) {
                    overridePendingTransition(R.anim.new_right_out, 0);

                } else {
                    overridePendingTransition(R.anim.new_left_out, 0);
                }
                finish();
            }
        });
        mSildingFinishLayout.setTouchView(lv);
        // DragItem receives this activity as its listener, so drags reach onMove and
        // onSelectedClearView. Dragging starts enabled, and onResume may turn it off.
        dragItem = new DragItem(this);
        dragItem.attachToRecyclerView(lv);
        dragItem.setDragEnable(true);
    }

    @Override
    protected int layoutResID() {
        return R.layout.activity_list;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume, which also replaces the list that the paste and add handlers
        // append to.
        itemBeans = DBUtil.Companion.GetDateList(date,titleIds);
        // Dragging is on again for each reload until the checks below turn it off.
        sortVisibility=View.VISIBLE;
        dragItem.setDragEnable(true);
        for (ItemBean itemBean:itemBeans){
            // Any single item of type 1 or 2 turns off sorting for the whole list, so the loop can
            // stop at the first match.
            if(itemBean.getType() == 1 || itemBean.getType() == 2){
                sortVisibility=View.GONE;
                dragItem.setDragEnable(false);
                break;
            }
        }
        // One item has nothing to reorder. An empty list keeps dragging on.
        if(itemBeans.size() == 1){
            sortVisibility=View.GONE;
            dragItem.setDragEnable(false);
        }

        // Collections.sort is stable, so the second pass, by suborder descending, keeps the
        // order-ascending sequence inside each suborder group. Example: A(order 0, suborder 0),
        // B(order 1, suborder 1) and C(order 2, suborder 0) become A, B, C after the first pass
        // and B, A, C after the second.
        Collections.sort(itemBeans, new Comparator<ItemBean>() {
            @Override
            public int compare(ItemBean itemBean1, ItemBean itemBean2) {
                return itemBean1.getOrder()-itemBean2.getOrder();
            }
        });
        Collections.sort(itemBeans, new Comparator<ItemBean>() {
            @Override
            public int compare(ItemBean itemBean1, ItemBean itemBean2) {
                return itemBean2.getSuborder()-itemBean1.getSuborder();
            }
        });
        // A new adapter is made on each resume so it carries the current sortVisibility.
        listAdapter = new ListAdapter(ListActivity.this, itemBeans,sortVisibility,getWindowManager());
        
        lv.setAdapter(listAdapter);
        lv.setLayoutManager(new LinearLayoutManager(ListActivity.this));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onMove(int srcPosition, int targetPosition) {
        // Covers a drag that arrives before onResume has loaded the list.
        if (itemBeans == null) {
            return false;
        }
        // A target past the end is rejected. Otherwise the two items swap, and returning true
        // tells the touch helper the move was accepted.
        if (targetPosition >= itemBeans.size()) {
            return false;
        }
        Collections.swap(itemBeans, srcPosition, targetPosition);
        listAdapter.notifyItemMoved(srcPosition, targetPosition);
        return true;
    }

    @Override
    public void onSelectedClearView(RecyclerView.ViewHolder viewHolder,int actionState, boolean isCurrentlyActive) {
        // isCurrentlyActive true gives a 100 ms vibration as feedback. The other branch runs once
        // the drag is over.
        if(isCurrentlyActive){
            Vibrator vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(100);
        }else{

            // Each item's index becomes its stored order, so within a suborder group the sort in
            // onResume reproduces the dragged sequence. For example, moving the third of three
            // items to the top gives it order 0 and the others 1 and 2. Each item is saved, then
            // updateAll applies its values to the rows whose id equals its tid.
            for (int i=0;i<itemBeans.size();i++){
                ItemBean itemBean =  itemBeans.get(i);
                itemBean.setOrder(i);
                itemBean.save();
                itemBean.updateAll("id = ?", itemBean.getTid());
            }

            localBroadcastManager.sendBroadcast(new Intent("com.t.markcal.fm.HomeReceiver"));

        }
    }

}
