/*
 * Keeps the callback this ItemTouchHelper was built with, so getCallback can return it; DragItem
 * uses that to reach the drag switch.
 */
package com.t.markcal.drag;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;

/**
 * RecyclerView拖拽辅助类
 */

public class DragItemTouchHelper extends ItemTouchHelper {
    ItemTouchHelper.Callback mCallback;
    public DragItemTouchHelper(@NonNull Callback callback) {
        super(callback);
        this.mCallback=callback;
    }

    public Callback getCallback() {
        return mCallback;
    }

}
