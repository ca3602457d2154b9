/*
 * Binds one group's ItemBean rows into a RecyclerView, each shown as an optional time prefix plus
 * content on the item's own colour. Tapping a row opens ExpandChildClickDialog. Its edit and
 * delete callbacks refuse type 1 items whose title is not marked concern in the database, and all
 * type 2 items. Other items are edited through MonthFragmentAddDialog or deleted from the
 * database. Both paths change the adapter's list in place and call notifyDataSetChanged, and a
 * delete also sends a local broadcast.
 */
package com.t.markcal.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.t.markcal.R;
import com.t.markcal.db.DBUtil;
import com.t.markcal.db.ItemBean;
import com.t.markcal.view.ExpandChildClickDialog;
import com.t.markcal.view.MonthFragmentAddDialog;

import java.util.List;

/**
 * Shows one group's items. sortVisibility goes straight to setVisibility on the drag handle, so it
 * must be a View visibility value such as View.VISIBLE or View.GONE.
 */
public class ExpandableChildListViewAdapter extends RecyclerView.Adapter<ExpandableChildListViewAdapter.ViewHolder> {

    Context context;
    List<ItemBean> list;
    WindowManager windowManager;
    LayoutInflater inflater;
    /**
     * Only handed on to ExpandChildClickDialog.
     */
    int groupPosition;

    int sortVisibility;

    ExpandableChildListViewAdapter(Context context, List<ItemBean> list, int sortVisibility, int groupPosition, WindowManager windowManager) {
        this.context = context;
        this.list = list;
        this.groupPosition = groupPosition;
        this.windowManager = windowManager;
        this.sortVisibility = sortVisibility;
        inflater = LayoutInflater.from(context);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        ImageView sort_image;

        ViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.textView);
            sort_image = itemView.findViewById(R.id.sort_image);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating without a parent means the row's root layout parameters from XML are not
        // applied.
        View itemView = inflater.inflate(R.layout.content_menu_listview_item, null);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ItemBean bean = list.get(position);
        holder.sort_image.setVisibility(sortVisibility);
        String time = "";
        // The time prefix is used only when getAllday() returns 1; any other value shows the
        // content alone.
        if (bean.getAllday() == 1) {
            time = bean.getTime();
        }
        SpannableStringBuilder builder = new SpannableStringBuilder((!time.isEmpty() ? (time + " ") : "") + bean.getContent());
        // Only the time prefix is coloured: "09:00 Meeting" colours characters 0 to 5. With no
        // time, the span is empty.
        //时间部分显示为蓝色
        builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.blue)), 0, time.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        holder.textView.setText(builder);

        // getColor must be a string Color.parseColor accepts, such as #RRGGBB; anything else
        // throws here during binding.
        holder.textView.setBackgroundColor(Color.parseColor(bean.getColor()));
        // A recycled row gets the plain text colour back before a type 1 item sets its own.
        holder.textView.setTextColor(context.getResources().getColor(R.color.color_m_5 , null));
        if (bean.getType() == 1) {
            // Only type 1 items with getCIsEnd() equal to 1 get the second colour.
            if (bean.getCIsEnd() == 1) {
                holder.textView.setTextColor(context.getResources().getColor(R.color.gongkai_txt , null));
            }
        }
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The concern flag is read from the database when the row is tapped, not when it
                // is bound.
                boolean concern = DBUtil.Companion.GetSpaceBeanConcern(bean.getTitleid());
                ExpandChildClickDialog expandChildClickDialog = new ExpandChildClickDialog(context, windowManager, bean, groupPosition, position);
                expandChildClickDialog.show();
                expandChildClickDialog.setCallBack(new ExpandChildClickDialog.CallBack() {
                    @Override
                    public void edit() {
                        // Type 1 items can be changed only when their title is marked concern;
                        // type 2 items never can.
                        if(bean.getType() == 1 && !concern) {
                            Toast.makeText(context, "订阅不能编辑", Toast.LENGTH_SHORT).show();
                        } else if(bean.getType() == 2){
                            Toast.makeText(context, "节假日不能编辑", Toast.LENGTH_SHORT).show();
                        }else {
                            MonthFragmentAddDialog monthFragmentAddDialog = new MonthFragmentAddDialog(context, windowManager, bean.getDate(), bean);
                            monthFragmentAddDialog.show();
                            monthFragmentAddDialog.setCallBack(new MonthFragmentAddDialog.CallBack() {
                                @Override
                                public void save(ItemBean itemBean) {
                                    // Only content and colour are copied back into the list item,
                                    // at the position this row was bound with.
                                    list.get(position).setContent(itemBean.getContent());
                                    list.get(position).setColor(itemBean.getColor());
                                    notifyDataSetChanged();
                                }
                            });
                        }
                    }

                    @Override
                    public void delete() {
                        if(bean.getType() == 1 && !concern) {
                            Toast.makeText(context, "订阅不能删除", Toast.LENGTH_SHORT).show();
                        } else if(bean.getType() == 2){
                            Toast.makeText(context, "节假日不能删除", Toast.LENGTH_SHORT).show();
                        }else {
                            // Removes the database record first, then the list entry at the bound
                            // position, then refreshes the rows.
                            DBUtil.Companion.DeleteShownItemBean(bean);
                            list.remove(position);
                            notifyDataSetChanged();
                            // Any receiver registered locally for this action is told that the
                            // data changed.
                            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.t.markcal.fm.HomeReceiver"));
                        }
                    }
                });
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when rows move or are removed.
        return position;
    }

}
