/*
 * Shows the user's calendars in two groups, recommended ("推荐") and followed ("关注"), and a search
 * list of other calendars to subscribe to. initView reads the stored uId, wires the views and
 * calls loadData. loadData reads every stored SpaceBean, asks the server for recommendations on a
 * worker thread, and on the UI thread splits the rows into bean2List and beanList for ExAdapter.
 * Tapping the search box swaps the grouped list for a ListView over itemsBeanList through
 * LvAdapter, and back swaps them again. Checkbox and follow changes write through DBUtil, call
 * loadData again and send the HomeReceiver local broadcast; subscribing also starts
 * downDataToSQLite.
 */
package com.t.markcal.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.t.markcal.R;
import com.t.markcal.db.DBUtil;
import com.t.markcal.db.SpaceBean;
import com.t.markcal.model.SubBean;
import com.t.markcal.model.SubSearchBean;
import com.t.markcal.util.SubNetUtils;
import com.t.markcal.view.SubPassDialog;

import java.util.ArrayList;
import java.util.List;

public class SubActivity extends BaseActivity {
    EditText editText;
    ListView listView;
    ExpandableListView expandableListView;
    /**
     * Stays 0 until initView reads the stored uId, and 0 is also the fallback when none is stored;
     * it is passed as-is to the recommend and search requests.
     */
    int uid = 0;
    SharedPreferences sp;
    /**
     * Rows of the followed group: stored rows whose titleIds were not in the latest recommendation
     * answer.
     */
    List<SubBean.ListBean> beanList = new ArrayList<>();
    /**
     * Rows of the recommended group: stored rows whose titleIds the server recommended.
     */
    List<SubBean.List2Bean> bean2List = new ArrayList<>();
    /**
     * Snapshot of all stored rows; check() reads subscription state from it, and loadData replaces
     * it synchronously before its network call.
     */
    List<SpaceBean> spaceBeanList = new ArrayList<>();
    /**
     * Second snapshot of the stored rows, read by ExAdapter's child views to pick the follow
     * label; the adapter's constructor and loadData refresh it.
     */
    List<SpaceBean> spaceBeans;

    /**
     * Search hits shown by LvAdapter; search() replaces them and onBackPressed empties them.
     */
    List<SubSearchBean.PageBean.ItemsBean> itemsBeanList = new ArrayList<>();

    @Override
    protected int layoutResID() {
        return R.layout.activity_sub;
    }

    @Override
    protected void initView() {
        // WelcomeActivity's registration writes uId into the same "mc" preferences.
        sp = getSharedPreferences("mc", MODE_PRIVATE);
        uid = sp.getInt("uId", 0);
        // Must be set before any row listener can fire, since every change sends its broadcast
        // through it.
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        editText = findViewById(R.id.search);

        expandableListView = findViewById(R.id.expandableListView);
        // Drops the default expand arrow; groups are opened only by loadData's expandGroup loop,
        // as group clicks are swallowed below.
        expandableListView.setGroupIndicator(null);
        exAdapter = new ExAdapter();
        expandableListView.setAdapter(exAdapter);
        listView = findViewById(R.id.listView);
        // A 200-pixel blank footer leaves empty space below the last child row.
        View view = new View(this);
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 200));
        expandableListView.addFooterView(view);
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true; // 忽略组点击，保持展开
            }
        });
        // lvAdapter is first created by this tap, so it stays null until the search box has been
        // tapped once.
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap builds a fresh adapter over the same itemsBeanList, so hits from an
                // earlier search stay visible.
                lvAdapter = new LvAdapter();
                listView.setAdapter(lvAdapter);
                listView.setVisibility(View.VISIBLE);
                expandableListView.setVisibility(View.GONE);
            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Both the Go action and a hardware Enter key trigger a search; returning true
                // consumes the event.
                if (actionId == EditorInfo.IME_ACTION_GO
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // An empty query only shows a toast and sends no request.
                    if (editText.getText().toString().isEmpty()) {
                        Toast.makeText(SubActivity.this, "请输入内容", Toast.LENGTH_SHORT).show();
                    } else {
                        search(editText.getText().toString());
                    }
                    return true;
                }
                return false;
            }
        });
        loadData();
    }

    @Override
    public void onBackPressed() {
        // While the search list shows, back leaves search mode by clearing the query and hits and
        // showing the grouped list again; only otherwise does the activity close. The search list
        // only becomes visible after the tap that creates lvAdapter.
        if (listView.getVisibility() == View.VISIBLE) {
            editText.setText("");
            itemsBeanList.clear();
            lvAdapter.notifyDataSetChanged();
            listView.setVisibility(View.GONE);
            expandableListView.setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Takes the same path as the system back key, including leaving search mode first.
     */
    public void onBack(View v) {
        onBackPressed();
    }

    /**
     * Called from initView and after every subscribe, unsubscribe or follow change made from
     * either adapter.
     */
    private void loadData() {
        // The lists are emptied at once but the adapter is only notified when the server answer
        // comes back on the UI thread.
        spaceBeanList.clear();
        beanList.clear();
        bean2List.clear();
        spaceBeanList = DBUtil.Companion.GetAllSpaceBean();
        spaceBeans = DBUtil.Companion.GetAllSpaceBean();
        // The recommended calendars are asked for off the main thread. A recommended calendar not
        // stored yet is stored; the stored rows then fill "推荐" when recommended, else "关注".
        new Thread(() -> {
            // Blocking network call on the worker thread; a null answer or missing list2 leaves
            // both groups empty, yet the adapter is still notified and groups expanded.
            SubBean subBean = SubNetUtils.Companion.recommend(uid);
            runOnUiThread(() -> {
                if (subBean != null && subBean.list2 != null) {
                    List<String> stored = new ArrayList<>();
                    for (SpaceBean spaceBean : spaceBeanList) {
                        stored.add(spaceBean.getTitleIds());
                    }
                    List<String> recommended = new ArrayList<>();
                    for (SubBean.List2Bean list2Bean : subBean.list2) {
                        recommended.add(list2Bean.titleIds);
                        // Only recommended calendars not already stored under the same titleIds
                        // are added, so a repeat answer stores no second row.
                        if (!stored.contains(list2Bean.titleIds)) {
                            DBUtil.Companion.AddSpaceBean2(list2Bean);
                        }
                    }
                    // Re-read after the inserts so newly stored recommendations take part in the
                    // split below.
                    spaceBeanList = DBUtil.Companion.GetAllSpaceBean();
                    spaceBeans = DBUtil.Companion.GetAllSpaceBean();
                    // Each answer replaces the rows: an earlier reload's answer may have filled them.
                    beanList.clear();
                    bean2List.clear();
                    // Example: stored rows A, B, C with recommendations A and C give bean2List [A,
                    // C] and beanList [B], shown as "推荐" then "关注". A stored row's group depends
                    // on this answer alone, not on its r2.
                    for (SpaceBean spaceBean : spaceBeanList) {
                        if (recommended.contains(spaceBean.getTitleIds())) {
                            bean2List.add(DBUtil.Companion.ToSubBean2(spaceBean));
                        } else {
                            beanList.add(DBUtil.Companion.ToSubBean(spaceBean));
                        }
                    }
                }
                // Runs even when the answer was null, so a failed request redraws with both groups
                // empty.
                exAdapter.notifyDataSetChanged();
                // 展开所有组
                int groupCount = exAdapter.getGroupCount();
                for (int i = 0; i < groupCount; i++) {
                    expandableListView.expandGroup(i);
                }
            });
        }).start();

    }

    /**
     * True when the first stored row with this titleIds has an r2 other than "0"; false when its
     * r2 is "0" or no stored row matches.
     */
    private boolean check(String titleIds) {
        for (SpaceBean spaceBean : spaceBeanList) {
            if (spaceBean.getTitleIds().equals(titleIds)) {
                return !spaceBean.getR2().equals("0");
            }
        }
        return false;
    }

    /**
     * Queries the server on a worker thread; a null answer leaves the previous hits on screen. The
     * hits are swapped in on the UI thread so the adapter's list only changes there.
     */
    private void search(String str) {
        new Thread(() -> {
            SubSearchBean subSearchBean = SubNetUtils.Companion.search(str, uid);
            if (subSearchBean != null) {
                runOnUiThread(() -> {
                    itemsBeanList.clear();
                    // A non-null answer must carry page and page.items, as both are read without a
                    // check.
                    itemsBeanList.addAll(subSearchBean.page.items);
                    lvAdapter.notifyDataSetChanged();
                });
            }
        }).start();
    }

    ExAdapter exAdapter;
    /**
     * Null until the search box is first tapped.
     */
    LvAdapter lvAdapter;
    LocalBroadcastManager localBroadcastManager;

    /**
     * Lists search hits; each row's checkbox reflects check() against stored rows, and clicking it
     * subscribes or unsubscribes that calendar.
     */
    class LvAdapter extends BaseAdapter {
        LvAdapter() {

        }

        @Override
        public int getCount() {
            return itemsBeanList.size();
        }

        @Override
        public Object getItem(int i) {
            // Rows read itemsBeanList by position directly, so no item object is handed out.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0L;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ChildHolder viewHolder;
            if (view == null) {
                viewHolder = new ChildHolder();
                view = LayoutInflater.from(SubActivity.this).inflate(R.layout.sub_explist_child_item, null);
                viewHolder.title = view.findViewById(R.id.title);
                viewHolder.checkBox = view.findViewById(R.id.checkbox);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ChildHolder) view.getTag();
            }
            SubSearchBean.PageBean.ItemsBean bean = itemsBeanList.get(i);
            viewHolder.title.setText(bean.name);
            // The checked state comes from the stored rows rather than the hit, so it reflects
            // subscriptions made in the grouped list too.
            viewHolder.checkBox.setChecked(check(bean.titleIds));
            ChildHolder holder = viewHolder;
            // A click listener rather than a change listener, so the setChecked above does not
            // fire it; when onClick runs the box already shows its toggled state.
            viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Unchecked: the calendar's stored entries and its row are deleted; a hit with
                    // states 1 then gets r2 "1" and concern true written for its titleIds.
                    if (!holder.checkBox.isChecked()) {
                        DBUtil.Companion.DeleteSubDetailBeanTitleId(bean.titleIds);
                        DBUtil.Companion.DeleteSpaceBean(bean.titleIds);
                        if (bean.states == 1) {
                            DBUtil.Companion.UpdateSubBeanR2(bean.titleIds, "1");
                            DBUtil.Companion.UpdateSubBeanConcern(bean.titleIds, true);
                        }
                        // loadData replaces spaceBeanList synchronously, so the notify right after
                        // redraws rows with the new check() result.
                        loadData();
                        lvAdapter.notifyDataSetChanged();
                        localBroadcastManager.sendBroadcast(new Intent("com.t.markcal.fm.HomeReceiver"));
                    } else {
                        // An empty pass subscribes at once; otherwise SubPassDialog is shown and
                        // the same steps run only from its success callback.
                        if (bean.pass.equals("")) {
                            // 成功添加到数据库 执行同步方法
                            SubBean.ListBean listBean = new SubBean.ListBean();
                            // The "T" between date and time in the server's timestamp is stored as
                            // a space.
                            listBean.lchangeTime = bean.changeTime.replace("T", " ");
                            listBean.lId = bean.id;
                            // titleIds fills both llocalIds and lspaceId; the followed group
                            // matches stored rows and deletes by lspaceId.
                            listBean.llocalIds = bean.titleIds;
                            listBean.lspaceId = bean.titleIds;

                            listBean.spass = bean.pass;
                            listBean.sstates = bean.states;
                            listBean.sstyles = bean.styles;
                            listBean.sname = bean.name;
                            listBean.sId = bean.id;
                            listBean.uid = bean.uid;
                            listBean.sr3 = bean.r3;
                            // The row is stored before loadData so the regrouping and check()
                            // include it.
                            DBUtil.Companion.AddSpaceBean(listBean, "1");
                            loadData();
                            lvAdapter.notifyDataSetChanged();
                            // The broadcast right after goes out before the entries arrive;
                            // downDataToSQLite sends a second one once its download reports
                            // success.
                            downDataToSQLite(bean.titleIds);
                            localBroadcastManager.sendBroadcast(new Intent("com.t.markcal.fm.HomeReceiver"));
                        } else {
                            // Same steps as the no-pass branch, run only after the dialog reports
                            // success.
                            SubPassDialog dialog = new SubPassDialog(SubActivity.this, getWindowManager(), bean.pass);
                            dialog.show();
                            dialog.setCallBack(new SubPassDialog.CallBack() {
                                @Override
                                public void success() {
                                    // 成功添加到数据库 执行同步方法
                                    SubBean.ListBean listBean = new SubBean.ListBean();
                                    listBean.lchangeTime = bean.changeTime.replace("T", " ");
                                    listBean.lId = bean.id;
                                    listBean.llocalIds = bean.titleIds;
                                    listBean.lspaceId = bean.titleIds;
                                    listBean.spass = bean.pass;
                                    listBean.sstates = bean.states;
                                    listBean.sstyles = bean.styles;
                                    listBean.sname = bean.name;
                                    listBean.sId = bean.id;
                                    listBean.uid = bean.uid;
                                    listBean.sr3 = bean.r3;
                                    DBUtil.Companion.AddSpaceBean(listBean, "1");
                                    loadData();
                                    lvAdapter.notifyDataSetChanged();
                                    downDataToSQLite(bean.titleIds);
                                    localBroadcastManager.sendBroadcast(new Intent("com.t.markcal.fm.HomeReceiver"));
                                }
                            });
                        }
                    }
                }
            });
            return view;
        }

        class ChildHolder {
            CheckBox checkBox;
            TextView title;
        }
    }

    /**
     * Stores the calendar's entries from the server off the main thread, then tells the calendar
     * to refresh.
     */
    void downDataToSQLite(String titleIds) {
        // When downSubDetail returns false no broadcast is sent, leaving the row stored without
        // entries.
        new Thread(() -> {
            if (SubNetUtils.Companion.downSubDetail(titleIds)) {
                localBroadcastManager.sendBroadcast(new Intent("com.t.markcal.fm.HomeReceiver"));
            }
        }).start();
    }

    /**
     * Group 0 is "推荐", backed by bean2List. The last group is "关注", backed by beanList. Each group
     * exists only while its list is non-empty.
     */
    class ExAdapter extends BaseExpandableListAdapter {

        /**
         * Reads spaceBeans at construction, before loadData's first call, so child views always
         * have a list to search.
         */
        ExAdapter() {

            spaceBeans = DBUtil.Companion.GetAllSpaceBean();
        }

        /**
         * Yields 0, 1 or 2. Example: bean2List empty and beanList of 3 give 1 group, which
         * getChildrenCount and getGroupView then treat as "关注".
         */
        @Override
        public int getGroupCount() {
            int n = 0;
            if (beanList.size() > 0) {
                n++;
            }
            if (bean2List.size() > 0) {
                n++;
            }
            return n;
        }

        @Override
        public int getChildrenCount(int i) {
            // With both lists filled, group 0 is bean2List and group 1 (count minus 1) is
            // beanList; with one list, index 0 matches whichever list is filled.
            if (bean2List.size() > 0 && i == 0) return bean2List.size();
            if (beanList.size() > 0 && i == getGroupCount() - 1) return beanList.size();
            return 0;
        }

        @Override
        public Object getGroup(int i) {
            // Returns the index itself; views read the backing lists directly.
            return i;
        }

        @Override
        public Object getChild(int i, int i1) {
            return i1;
        }

        @Override
        public long getGroupId(int i) {
            return i;
        }

        @Override
        public long getChildId(int i, int i1) {
            return i1;
        }

        @Override
        public boolean hasStableIds() {
            // Ids are positions, which shift when loadData regroups rows, so they are declared
            // unstable.
            return false;
        }

        @Override
        public View getGroupView(int i, boolean b, View view, ViewGroup viewGroup) {
            GroupHolder holder;
            if (view == null) {
                holder = new GroupHolder();
                view = LayoutInflater.from(SubActivity.this).inflate(R.layout.sub_explist_group_text, null);
                holder.title = view.findViewById(R.id.title);
                view.setTag(holder);
            } else {
                holder = (GroupHolder) view.getTag();
            }

            // These conditions mirror getChildrenCount, so each title matches the children drawn
            // under it.
            if (bean2List.size() > 0 && i == 0) {
                holder.title.setText("推荐");
            }
            if (beanList.size() > 0 && i == getGroupCount() - 1) {
                holder.title.setText("关注");
            }
            return view;
        }

        @Override
        public View getChildView(int i, int childPosition, boolean b, View view, ViewGroup viewGroup) {
            ChildHolder viewHolder;
            if (view == null) {
                viewHolder = new ChildHolder();
                view = LayoutInflater.from(SubActivity.this).inflate(R.layout.sub_explist_child_item, null);
                viewHolder.title = view.findViewById(R.id.title);
                viewHolder.checkBox = view.findViewById(R.id.checkbox);
                viewHolder.concern = view.findViewById(R.id.concern);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ChildHolder) view.getTag();
            }
            // The same row layout is used by the search list, so concern is made visible
            // explicitly here. A recycled row's listener and label go before its own are set.
            viewHolder.concern.setVisibility(View.VISIBLE);
            viewHolder.concern.setText("关注");
            viewHolder.checkBox.setOnCheckedChangeListener(null);


            // Recommended row: the checkbox shows r2 == "1" on the row made by ToSubBean2.
            if (bean2List.size() > 0 && i == 0) {
                final SubBean.List2Bean list2Bean = bean2List.get(childPosition);

                viewHolder.title.setText(list2Bean.name);
                // The label becomes "取消关注" when the stored row with the same titleIds has concern
                // set; otherwise it keeps the "关注" set above.
                for (SpaceBean spaceBean : spaceBeans) {
                    if (spaceBean.getTitleIds().equals(list2Bean.titleIds)) {
                        if (spaceBean.getConcern()) {
                            viewHolder.concern.setText("取消关注");
                        }
                    }
                }

                // The change listener was cleared above, so setting a recycled row's state here
                // writes nothing to the database.
                viewHolder.checkBox.setChecked(list2Bean.r2 != null && list2Bean.r2.equals("1"));
                ChildHolder holder = viewHolder;
                viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Writes r2 "1" or "0" from the new state; unchecking deletes the entries,
                        // checking marks the in-memory row and downloads entries. The size check
                        // avoids indexing past a list that an earlier reload has already cleared.
                        DBUtil.Companion.UpdateSubBeanR2(list2Bean.titleIds, holder.checkBox.isChecked() ? "1" : "0");
                        if (!holder.checkBox.isChecked()) {
                            DBUtil.Companion.DeleteSubDetailBeanTitleId(list2Bean.titleIds);
                        } else {
                            if (bean2List.size() > childPosition) {
                                bean2List.get(childPosition).setR2("1");
                            }
                            downDataToSQLite(list2Bean.titleIds);
                        }
                        // After unchecking the row stays under "推荐", because regrouping follows
                        // the recommendation answer, not r2.
                        loadData();

                        localBroadcastManager.sendBroadcast(new Intent("com.t.markcal.fm.HomeReceiver"));
                    }
                });
                viewHolder.concern.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Follow state only changes on a subscribed row; the current label sets
                        // the new value: "关注" stores true and flips to "取消关注", the other label
                        // stores false.
                        if (holder.checkBox.isChecked()) {
                            DBUtil.Companion.updateSpaceBeanConcern(list2Bean.titleIds, holder.concern.getText().toString().equals("关注"));
                            if (holder.concern.getText().toString().equals("关注")) {
                                holder.concern.setText("取消关注");
                            } else {
                                holder.concern.setText("关注");
                            }
                        } else {
                            Toast.makeText(SubActivity.this, "请先订阅", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
            // Followed row: matched to stored rows by lspaceId, which holds the calendar's
            // titleIds.
            if (beanList.size() > 0 && i == getGroupCount() - 1) {
                SubBean.ListBean listBean = beanList.get(childPosition);
                viewHolder.title.setText(listBean.sname);
                for (SpaceBean spaceBean : spaceBeans) {
                    if (spaceBean.getTitleIds().equals(listBean.lspaceId)) {
                        if (spaceBean.getConcern()) {
                            viewHolder.concern.setText("取消关注");
                            break;
                        }
                    }
                }
                // Every followed row is subscribed.
                viewHolder.checkBox.setChecked(true);
                ChildHolder holder = viewHolder;
                viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Unchecking removes the entries and the row, so after loadData the
                        // calendar leaves "关注"; checking again before the reload only reloads.
                        if (!holder.checkBox.isChecked()) {
                            DBUtil.Companion.DeleteSubDetailBeanTitleId(listBean.lspaceId);
                            DBUtil.Companion.DeleteSpaceBean(listBean.lspaceId);
                        }
                        loadData();
                        localBroadcastManager.sendBroadcast(new Intent("com.t.markcal.fm.HomeReceiver"));
                    }
                });
                viewHolder.concern.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (holder.checkBox.isChecked()) {
                            // Same follow toggle as the recommended branch, keyed by lspaceId.
                            DBUtil.Companion.updateSpaceBeanConcern(listBean.lspaceId, holder.concern.getText().toString().equals("关注"));
                            if (holder.concern.getText().toString().equals("关注")) {
                                holder.concern.setText("取消关注");
                            } else {
                                holder.concern.setText("关注");
                            }
                        } else {
                            Toast.makeText(SubActivity.this, "请先订阅", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
            return view;
        }

        @Override
        public boolean isChildSelectable(int i, int i1) {
            // Rows are not selectable; all interaction goes through the checkbox and the concern
            // label.
            return false;
        }

        class GroupHolder {
            TextView title;
        }

        class ChildHolder {
            CheckBox checkBox;
            TextView title;
            TextView concern;
        }
    }
}
