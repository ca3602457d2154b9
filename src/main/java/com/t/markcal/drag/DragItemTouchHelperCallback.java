/*
 * Drives drag-only reordering for an ItemTouchHelper. A drag starts on long press only after
 * setDragEnable(true), and swiping is never allowed. The allowed drag directions follow the
 * RecyclerView's layout manager. Moves reach the listener as adapter positions, and the listener
 * gets onSelectedClearView with true when a drag begins and with false when the dragged view is
 * released.
 */
package com.t.markcal.drag;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 功能：RecyclerView拖拽Callback
 */

public class DragItemTouchHelperCallback extends ItemTouchHelper.Callback {

    private OnItemTouchCallbackListener onItemTouchCallbackListener;

    /**
     * Starts false, so a long press does nothing until setDragEnable(true).
     */
    private boolean isCanDrag = false;

    /**
     * Package-private, so only classes in this package, such as DragItem, can build it.
     */
    DragItemTouchHelperCallback(OnItemTouchCallbackListener onItemTouchCallbackListener) {
        this.onItemTouchCallbackListener = onItemTouchCallbackListener;
    }

    public void setOnItemTouchCallbackListener(OnItemTouchCallbackListener onItemTouchCallbackListener) {
        this.onItemTouchCallbackListener = onItemTouchCallbackListener;
    }



    // 设置上下拖拽是否有效
    void setDragEnable(boolean canDrag) {
        isCanDrag = canDrag;
    }

    /**
     * 返回是否可以拖拽
     */
    @Override
    public boolean isLongPressDragEnabled() {
        return isCanDrag;
    }

    /**
     * 拖拽的类型
     */
    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();

        int dragFlag = 0;
        // GridLayoutManager is tested first because it extends LinearLayoutManager. A horizontal
        // linear list, or any other manager, gets no drag flags and cannot be dragged.
        if (manager instanceof GridLayoutManager) {
            // GridView的支持上下左右的视图拖拽
            dragFlag = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        }else if (manager instanceof LinearLayoutManager) {
            final int linearOrientation = ((LinearLayoutManager) manager).getOrientation();
            // LinearLayoutManager且is VERTICAL的支持上下拖拽
            if (linearOrientation == RecyclerView.VERTICAL) {
                // LinearView支持上下拖拽
                dragFlag = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            }
        }

        // 都不是则不拖拽
        // 第一个参数为拖动标志位
        // 第二个参数为滑动标志位（这里为0，即禁止滑动）
        return makeMovementFlags(dragFlag, 0);
    }

    /**
     * 拖拽中回调
     */
    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        if (onItemTouchCallbackListener != null) {
            // The listener's result tells ItemTouchHelper whether the move took place. Without a
            // listener this returns false and the item stays where it is.
            return onItemTouchCallbackListener.onMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        }
        return false;
    }

    /**
     * 长按选中Item的时候开始调用
     */
    @Override
    public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
        // True is sent only for a non-idle state, that is, when an item is picked up. The
        // actionState passed on is always ACTION_STATE_IDLE, so only the boolean tells start from
        // end.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (onItemTouchCallbackListener != null) {
                onItemTouchCallbackListener.onSelectedClearView(viewHolder, ItemTouchHelper.ACTION_STATE_IDLE, true);
            }
        }
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // The base puts the dragged view's elevation and translation back.
        super.clearView(recyclerView, viewHolder);
        if (onItemTouchCallbackListener != null) {
            // Sent with false once the drag ends and the view has been reset, pairing with the
            // true sent on selection.
            onItemTouchCallbackListener.onSelectedClearView(viewHolder, ItemTouchHelper.ACTION_STATE_IDLE, false);
        }
    }

    /**
     * Required by ItemTouchHelper.Callback. It is left empty since the swipe flags are zero, so no
     * swipe happens.
     */
    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
    }

    public interface OnItemTouchCallbackListener {

        /**
         * 当两个Item位置互换的时候被回调
         *
         * @param srcPosition 拖拽Item
         * @param targetPosition 目标位置
         */
        boolean onMove(int srcPosition, int targetPosition);

        /**
         * 当Item拖拽/滑动选中的时候
         */
        void onSelectedClearView(RecyclerView.ViewHolder viewHolder, int actionState, boolean isCurrentlyActive);

    }
}
