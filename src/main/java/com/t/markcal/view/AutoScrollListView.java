/*
 * A plain ListView. The two-argument constructor is the one layout inflation calls.
 */
package com.t.markcal.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The calendar page's list of months.
 */
public class AutoScrollListView extends ListView {
    public AutoScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
