/*
 * Shows a list of ItemBean rows followed by one footer row whose close icon calls the activity's
 * onBackPressed. getItemCount and getItemViewType place the footer after the last bean, and
 * onCreateViewHolder inflates a row layout or the footer layout by that type. onBindViewHolder
 * fills each row and wires its click. A row click opens ExpandChildClickDialog. Its edit and
 * delete callbacks either refuse with a Toast, or change the database and the shared list, then
 * redraw every row and send a local broadcast.
 */
package com.t.markcal.adapter;

import android.app.Activity;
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

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.t.markcal.R;
import com.t.markcal.db.DBUtil;
import com.t.markcal.db.ItemBean;
import com.t.markcal.util.ScreenUtils;
import com.t.markcal.view.ExpandChildClickDialog;
import com.t.markcal.view.MonthFragmentAddDialog;

import java.util.List;

public class ListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The caller's list is kept by reference, not copied, so the edits and removals made here also
     * change that list.
     */
    List<ItemBean> list;
     Activity activity;
    /**
     * Not used directly here; it is handed to both dialogs this adapter opens.
     */
    WindowManager windowManager;
    int sortVisibility;

    /**
     * sortVisibility is passed straight to View.setVisibility on each row's sort icon, so it must be
     * VISIBLE, INVISIBLE or GONE.
     */
    public ListAdapter(Activity activity, List<ItemBean> list, int  sortVisibility, WindowManager windowManager) {
        this.list = list;
        this.windowManager = windowManager;
        this.activity=activity;
        this.sortVisibility=sortVisibility;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 0 is a bean row and type 1 is the footer, as getItemViewType decides.
        if (viewType == 0) {
            View view = LayoutInflater.from(activity).inflate(R.layout.list_item, null, false);
            return new ItemViewHolder(view);
        } else {
            View view = LayoutInflater.from(activity).inflate(R.layout.list_close_foolter, null, false);
            // The footer fills space under short lists. With 3 beans it is (10 - 3) * 100 = 700,
            // with 10 or more it is fixed at 400, and an empty list gives 1000. The number goes
            // through ScreenUtils.dp2px before it becomes the height.
            int height=(list.size()<10?(10-list.size())*100:400);
            // Inflating with a null parent leaves the view with no layout params, so the footer's
            // width and height are set here.
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.Companion.dp2px(activity, height)));
            return new FooterVHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (getItemViewType(position) == 0) {

            ItemViewHolder  itemViewHolder=(ItemViewHolder)holder;
            // Type 0 is returned only for positions below list.size(), so this index is in range.
            ItemBean bean = list.get(position);
            // The time prefix is shown only for beans with allday == 1; otherwise time is empty.
            String time = bean.getAllday() == 1 ? bean.getTime() : "";
            // Example: time "09:00" and content "Meet" give "09:00 Meet", with its first five
            // characters coloured blue below. An empty time gives just the content.
            String content = (!time.isEmpty() ? time + " ":"")+bean.getContent();
            SpannableStringBuilder style=new SpannableStringBuilder(content);
            // Colours only the time prefix; with an empty time the span covers zero characters.
            style.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.blue)),0,time.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            itemViewHolder.textView.setText(style);
            itemViewHolder.sort_image.setVisibility(sortVisibility);
            // Color.parseColor throws IllegalArgumentException for a string it cannot read, so
            // every bean needs a colour string in a form it accepts.
            itemViewHolder.textView.setBackgroundColor(Color.parseColor(bean.getColor()));
            // Text colour and the end icon are set only for type 1 beans; a recycled row gets the
            // plain ones back first.
            itemViewHolder.textView.setTextColor(activity.getResources().getColor(R.color.color_m_5,null));
            itemViewHolder.end.setBackground(null);
            if(bean.getType()==1){
                if(bean.getCIsEnd()==1) {
                    itemViewHolder.textView.setTextColor(activity.getResources().getColor(R.color.gongkai_txt,null));
                    itemViewHolder.end.setBackground(activity.getResources().getDrawable(R.mipmap.iconduoxuan));}
            }
            itemViewHolder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Read once per click, before the dialog opens, and shared by both callbacks.
                    // It decides whether a type 1 bean may be changed, and which key delete uses.
                    boolean concern= DBUtil.Companion.GetSpaceBeanConcern(bean.getTitleid());

                    // position is the index this row was bound with, and the same index is edited
                    // or removed in the callbacks below.
                    ExpandChildClickDialog dialog = new ExpandChildClickDialog(activity, windowManager, bean, 0,position);
                    dialog.show();

                    dialog.setCallBack(new ExpandChildClickDialog.CallBack() {
                        @Override
                        public void edit() {
                            // Type 1 beans without concern and all type 2 beans are refused with a
                            // Toast. Any other bean opens MonthFragmentAddDialog with its date,
                            // for editing.
                            if(bean.getType()==1&&!concern){
                                Toast.makeText(activity,"订阅不能编辑",Toast.LENGTH_SHORT).show();
                            }else if(bean.getType()==2){
                                Toast.makeText(activity,"节假日不能编辑",Toast.LENGTH_SHORT).show();
                            }
                            else {
                                MonthFragmentAddDialog addDialog = new MonthFragmentAddDialog(activity, windowManager, bean.getDate(), bean);
                                addDialog.show();
                                addDialog.setCallBack(new MonthFragmentAddDialog.CallBack() {
                                    @Override
                                    public void save(ItemBean itemBean) {
                                        // Only content and colour are copied back into the list
                                        // entry. The local broadcast then tells any receiver
                                        // registered for that action to refresh.
                                        list.get(position).setContent(itemBean.getContent());
                                        list.get(position).setColor(itemBean.getColor());
                                        notifyDataSetChanged();
                                        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("com.t.markcal.fm.HomeReceiver"));
                                    }
                                });
                            }
                        }

                        @Override
                        public void delete() {
                            if(bean.getType()==1&&!concern){
                                Toast.makeText(activity,"订阅不能删除",Toast.LENGTH_SHORT).show();
                            }else if(bean.getType()==2){
                                Toast.makeText(activity,"节假日不能删除",Toast.LENGTH_SHORT).show();
                            }else {
                                // A bean with concern is deleted by its childid, and any other
                                // bean by its tid, before the row leaves the list.
                                if(concern){
                                    DBUtil.Companion.DeleteSubDetailBean(bean.getChildid());
                                }else {
                                    DBUtil.Companion.DeleteItemBean(bean.getTid());
                                }
                                // Removing an entry shifts later beans down one index, and
                                // notifyDataSetChanged rebinds every row so each click handler
                                // gets the new position.
                                list.remove(position);
                                notifyDataSetChanged();
                                LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("com.t.markcal.fm.HomeReceiver"));
                            }

                        }
                    });
                }
            });
        } else {
            FooterVHolder footerVHolder = (FooterVHolder) holder;
            footerVHolder.close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activity.onBackPressed();
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        // The extra slot is the footer, so an empty list still shows one item.
        return list.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The slot just past the last bean is the footer.
        if (position == list.size()) {
           return 1;
        } else {
            return 0;
        }

    }


    /**
     * Holds the footer's close icon.
     */
    class FooterVHolder extends RecyclerView.ViewHolder {
        ImageView close;

        FooterVHolder(View itemView) {
            super(itemView);
            this.close=itemView.findViewById(R.id.close);
        }
    }

    /**
     * Holds a bean row's text, sort icon and end icon.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder  {
        ImageView sort_image;
        ImageView end;
        TextView textView;

        ItemViewHolder(View itemView) {
            super(itemView);
            this.textView=itemView.findViewById(R.id.textView);
            this.sort_image=itemView.findViewById(R.id.sort_image);
            this.end=itemView.findViewById(R.id.end);
        }
    }
}
