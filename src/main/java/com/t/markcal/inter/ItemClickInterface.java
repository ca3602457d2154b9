package com.t.markcal.inter;

import android.view.View;

/**
 * Receives a tapped day: its date, whether it has items, the view to anchor to and its column.
 */
public interface ItemClickInterface {
    void ItemClick(String date,boolean hasItems,View view, int column);
}
