/*
 * Shows a paged list of expandable schedule groups for the current year, loaded through DBUtil and
 * filtered by the titleIds string kept in the "mc" shared preferences. onViewCreated registers a
 * local broadcast receiver, reads the preferences, sets the date fields in initView and then
 * builds the list in setAdapter, so year is set before any query uses it. When the page becomes
 * visible in a pager, or the broadcast arrives, title and titleIds are read again and the list is
 * rebuilt. A footer button grows the page size by 20.
 */
package com.t.markcal.fm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.t.markcal.R;
import com.t.markcal.adapter.ExpandableListAdapter;
import com.t.markcal.db.DBUtil;
import com.t.markcal.db.ExpandBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

public class LRListFragment extends Fragment {
    /**
     * Row count passed to the query. It starts at 20, grows by 20 per footer tap and is set back
     * to 20 in onResume; offset stays 0 throughout.
     */
    int limit=20;
    int offset=0;
    TextView more,title_tv,title2;
    ExpandableListView expandableListView;
    ExpandableListAdapter expandableListAdapter;
    List<ExpandBean> expandBeanList = new ArrayList<>();
    View footerView,view;
    SharedPreferences sp;
    /**
     * Guards setUserVisibleHint, which a pager may call before onViewCreated has set sp and the
     * views.
     */
    boolean isCreated=false;
    String titleIds="";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with no parent and is not attached here; the fragment hosts the
        // returned view.
        view=inflater.inflate(R.layout.content_menu,null);
        return view;
    }

    String title="近期日程";
    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isCreated=true;
        localBroadcastManager = LocalBroadcastManager.getInstance(Objects.requireNonNull(getActivity()));
        //创建IntentFilter并注册
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.t.markcal.fm.LocalReceiver");
        //注册
        localReceiver = new LocalReceiver();
        // This registration is paired with the unregister in onDestroyView, since a page's view
        // is made again each time it comes back into range.
        localBroadcastManager.registerReceiver(localReceiver,intentFilter);

        sp = getActivity().getSharedPreferences("mc", Context.MODE_PRIVATE);
        // An absent key yields an empty string, which is passed to the query unchanged.
        titleIds=sp.getString("titleIds","");
        initView(view);
        setAdapter();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isCreated)
            return;
        if (isVisibleToUser){
            // vp is a pager position read from preferences. Values 0 and 2 each pick a hint for
            // title2, and any other value leaves its text as it was.
            int vp = sp.getInt("vp",0);
            titleIds=sp.getString("titleIds","");
            title =sp.getString("title","近期日程");
            // A stored empty title falls back to the default heading text.
            title_tv.setText(title.isEmpty()?"近期日程":title);
            if (vp==0)
                title2.setText("向左滑动查看日历");
            else if (vp==2)
                title2.setText("向右滑动查看日历");


            // setAdapter reads the current data for titleIds again.
            setAdapter();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Only limit is reset here and the list is not reloaded, so it keeps its rows until
        // setAdapter or the footer runs again.
        limit=20;
    }

    private void setAdapter() {
        // Each call builds a new adapter from a fresh query instead of updating the old one. With
        // limit back at 20 after onResume, this reload shows only the first page again.
        expandBeanList = DBUtil.Companion.GetExpandData(year, limit, offset, titleIds);
        expandableListAdapter = new ExpandableListAdapter(getActivity(), expandBeanList,Objects.requireNonNull(getActivity()).getWindowManager());
        expandableListView.setAdapter(expandableListAdapter);
        expandableListView.setGroupIndicator(null);
        expandableListAdapter.notifyDataSetChanged();
        // Each group is expanded after the adapter is set, so the list opens fully expanded.
        for (int i = 0; i < expandableListAdapter.getGroupCount(); i++) {
            expandableListView.expandGroup(i);
        }
        // Returning true consumes the group tap, so a group cannot be collapsed by tapping it.
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                view.setClickable(true);
                return true;
            }
        });

    }

    Calendar calendar;
    int day, month, year;
    private void initView(View view) {
        calendar = Calendar.getInstance();
        day = calendar.get(Calendar.DAY_OF_MONTH);
        month = calendar.get(Calendar.MONTH);
        year = calendar.get(Calendar.YEAR);

        expandBeanList= DBUtil.Companion.GetExpandData(year,limit,offset,titleIds);
        expandableListView = view.findViewById(R.id.expandableListView);
        title2=view.findViewById(R.id.title2);
        title_tv=view.findViewById(R.id.title_tv);
        title_tv.setText(title.isEmpty()?"近期日程":title);

        // The footer is added only when the first load fills a whole page of 20 rows. With fewer
        // rows no footer exists and more stays null.
        if (expandBeanList.size()>=20){
            footerView= LayoutInflater.from(getActivity()).inflate(R.layout.expand_foolter,null,false);
            expandableListView.addFooterView(footerView);
            more=footerView.findViewById(R.id.more);
            more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each tap raises limit by 20, for example 20 to 40 to 60. The query keeps
                    // offset 0, so addList puts the rows shown and the next ones in place.
                    limit+=20;
                    expandBeanList=DBUtil.Companion.GetExpandData(year,limit,offset,titleIds);
                    expandableListAdapter.addList(expandBeanList);
                    expandableListAdapter.notifyDataSetChanged();
                    for (int i = 0; i < expandableListAdapter.getGroupCount(); i++) {
                        expandableListView.expandGroup(i);
                    }
                }
            });
        }
    }
    LocalBroadcastManager localBroadcastManager;
    LocalReceiver localReceiver;
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        localBroadcastManager.unregisterReceiver(localReceiver);
    }
    private class LocalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            title=sp.getString("title","近期日程");
            titleIds=sp.getString("titleIds","");
            title_tv.setText(title.isEmpty()?"近期日程":title);
            // The list is rebuilt with the new titleIds only once initView has found the list
            // view.
            if (expandableListView!=null)
                setAdapter();
        }

    }

}
