/*
 * Drives an ExpandableListView of dated groups in which each group has one child view holding two
 * RecyclerViews. getChildView splits the group's items. Those with order -1 go unsorted into the
 * second list. The rest are sorted and shown in the first list, with drag-to-reorder through
 * DragItem. When a drag ends, every sortable item gets its list index as its new order and is
 * saved, then a local broadcast follows. Group headers show the date text and a day count from
 * DateUtil.days.
 */
package com.t.markcal.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.t.markcal.R;
import com.t.markcal.db.ExpandBean;
import com.t.markcal.db.ItemBean;
import com.t.markcal.drag.DragItem;
import com.t.markcal.drag.DragItemTouchHelperCallback;
import com.t.markcal.util.DateUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ExpandableListAdapter extends BaseExpandableListAdapter {

    Context context;
    List<ExpandBean> list;
    WindowManager windowManager;
    LayoutInflater inflater;
    LocalBroadcastManager localBroadcastManager;

    public ExpandableListAdapter(Context context, List<ExpandBean> list, WindowManager windowManager) {
        this.context = context;
        this.list = list;
        this.windowManager = windowManager;
        inflater = LayoutInflater.from(context);
        localBroadcastManager = LocalBroadcastManager.getInstance(context);
    }

    /**
     * Replaces the contents in place without notifying, so the caller must call
     * notifyDataSetChanged; passing this adapter's own list would empty it, since it is cleared
     * before the copy.
     */
    public void addList(List<ExpandBean> list) {
        this.list.clear();
        this.list.addAll(list);
    }

    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public int getChildrenCount(int i) {
        // Every group has exactly one child: the view holding both item lists.
        return 1;
    }

    @Override
    public Object getGroup(int i) {
        return list.get(i);
    }

    @Override
    public Object getChild(int i, int i1) {
        // With one child per group, i1 is 0 and this returns the group's first item, which throws
        // if the group has none.
        return list.get(i).itemBeanList.get(i1);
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
        return false;
    }

    class GViewHolder {
        TextView textView;
        TextView days;
    }

    class CViewHolder {
        RecyclerView subListView;
        RecyclerView subListView1;
    }

    @Override
    public View getGroupView(int i, boolean b, View view, ViewGroup viewGroup) {
        GViewHolder gViewHolder;
        if (view == null) {
            gViewHolder = new GViewHolder();
            view = inflater.inflate(R.layout.content_menu_group_item, viewGroup, false);
            gViewHolder.textView = view.findViewById(R.id.textView);
            gViewHolder.days = view.findViewById(R.id.days);
            view.setTag(gViewHolder);
        } else {
            gViewHolder = (GViewHolder) view.getTag();
        }
        gViewHolder.textView.setText(list.get(i).getDateWeek());
        // getDateWeek must hold at least ten characters; its first ten are passed to
        // DateUtil.days.
        int days = DateUtil.days(list.get(i).getDateWeek().substring(0, 10));
        // A result of 0 shows 今, 1 shows 明, and any other value shows the number itself, so 5
        // shows "5".
        if (days == 0) {
            gViewHolder.days.setText("今");
        } else if (days == 1) {
            gViewHolder.days.setText("明");
        } else {
            gViewHolder.days.setText(String.format("%s", days));
        }
        return view;
    }

    @Override
    public View getChildView(int i, int i1, boolean b, View view, ViewGroup viewGroup) {
        CViewHolder cViewHolder;
        if (view == null) {
            cViewHolder = new CViewHolder();
            view = inflater.inflate(R.layout.listview, viewGroup, false);
            cViewHolder.subListView = view.findViewById(R.id.subListView);
            cViewHolder.subListView1 = view.findViewById(R.id.subListView1);
            view.setTag(cViewHolder);
        } else {
            cViewHolder = (CViewHolder) view.getTag();
        }
        // Layout managers and child adapters are rebuilt on every call, even for a recycled view,
        // so nothing carries over between groups.
        cViewHolder.subListView.setLayoutManager(new LinearLayoutManager(context));
        cViewHolder.subListView1.setLayoutManager(new LinearLayoutManager(context));

        //按order拆分：order为-1的单独列出，其余参与排序
        final List<ItemBean> itemBeanList = list.get(i).itemBeanList;
        // Items with order -1 go to the second list, which is built with View.GONE, so it never
        // shows drag handles.
        List<ItemBean> fixedItems = new ArrayList<>();

        List<ItemBean> sortableItems = new ArrayList<>();
        for(ItemBean itemBean : itemBeanList){
            if(itemBean.getOrder() == -1){
                fixedItems.add(itemBean);
            }else{
                sortableItems.add(itemBean);
            }
        }
        //排序好
        Collections.sort(sortableItems, new Comparator<ItemBean>() {
            @Override
            public int compare(ItemBean t, ItemBean t1) {
                return t.getOrder() - t1.getOrder();
            }
        });
        //排序好   抢占式的
        Collections.sort(sortableItems, new Comparator<ItemBean>() {
            @Override
            public int compare(ItemBean t, ItemBean t1) {
                // Collections.sort is stable, so this pass makes descending suborder the main key
                // and keeps ascending order within equal suborders: orders 2, 1, 5 with suborders
                // 0, 0, 1 end as 5, 1, 2.
                return t1.getSuborder() - t.getSuborder();
            }
        });

        // Dragging stays on only for two or more sortable items with no type 1 or 2 among them; an
        // empty list also keeps View.VISIBLE.
        int sortVisibility = View.VISIBLE;
        for(ItemBean itemBean : sortableItems){
            //含有订阅或节假日时不支持拖动
            if((itemBean.getType() == 1) || (itemBean.getType() == 2)) {
                // View.GONE hides the handles and also disables dragging below.
                sortVisibility = View.GONE;
                break;
            }
        }
        //一个item不需要拖动
        if (sortableItems.size() == 1){
            sortVisibility = View.GONE;
        }
        ExpandableChildListViewAdapter expandableChildListViewAdapter = new ExpandableChildListViewAdapter(context, sortableItems, sortVisibility, i, windowManager);
        cViewHolder.subListView.setAdapter(expandableChildListViewAdapter);
        // Only the first RecyclerView gets a DragItem below, so fixed items cannot be dragged.
        ExpandableChildListViewAdapter expandableChildListViewAdapter2 = new ExpandableChildListViewAdapter(context, fixedItems, View.GONE, i, windowManager);
        cViewHolder.subListView1.setAdapter(expandableChildListViewAdapter2);

        DragItem dragItem = new DragItem(new DragItemTouchHelperCallback.OnItemTouchCallbackListener() {
            @Override
            public boolean onMove(int oldPosition, int newPosition) {
                // A move to a position past the end is refused by returning false, leaving the
                // list unchanged.
                if (newPosition < sortableItems.size()) {
                    Collections.swap(sortableItems, oldPosition, newPosition);
                    expandableChildListViewAdapter.notifyItemMoved(oldPosition, newPosition);
                    return true;
                } else {
                    return false;
                }
            }

            @Override
            public void onSelectedClearView(RecyclerView.ViewHolder viewHolder, int position, boolean active) {
                // When active is true the device vibrates for 100 ms; when false the current order
                // is saved.
                if (active) {
                    Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(100);
                } else {
                    for (int i = 0; i < sortableItems.size(); i++) {
                        ItemBean itemBean = sortableItems.get(i);
                        // Orders are rewritten as 0 to n-1 from the current list order, so after
                        // the first two of three items swap, the moved item gets 0; each item is
                        // then both saved and updated by tid.
                        itemBean.setOrder(i);
                        itemBean.save();
                        itemBean.updateAll("id = ?", itemBean.getTid());
                    }
                    // One broadcast follows after all items are written.
                    localBroadcastManager.sendBroadcast(new Intent("com.t.markcal.fm.HomeReceiver"));
                }
            }
        });
        dragItem.attachToRecyclerView(cViewHolder.subListView);
        //不可拖动时关闭拖拽
        if(sortVisibility == View.GONE) {
            // A fresh DragItem is attached on every bind, and this switch keeps dragging in step
            // with the handle visibility.
            dragItem.setDragEnable(false);
        }else{
            dragItem.setDragEnable(true);
        }
        return view;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        // Children are not selectable; taps are handled by each row's own click listener in the
        // child adapter.
        return false;
    }

}
