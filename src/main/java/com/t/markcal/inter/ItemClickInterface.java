package com.t.markcal.inter;

import android.view.View;

/**
 * Receives the clicked view together with its type, flag and position.
 */
public interface ItemClickInterface {
    void ItemClick(String type,boolean isBoutique,View view, int position);
}
