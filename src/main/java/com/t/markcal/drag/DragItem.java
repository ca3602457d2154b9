/*
 * Builds an ItemTouchHelper whose callback forwards drag events to the given listener, and lets
 * callers turn long-press dragging on or off through setDragEnable.
 */
package com.t.markcal.drag;

public class DragItem extends DragItemTouchHelper {

    private DragItemTouchHelperCallback dragItemTouchHelperCallback;

    public DragItem(DragItemTouchHelperCallback.OnItemTouchCallbackListener callback) {
        super(new DragItemTouchHelperCallback(callback));
        dragItemTouchHelperCallback= (DragItemTouchHelperCallback) getCallback();

    }

    public void setDragEnable(boolean isCanDrag){
        dragItemTouchHelperCallback.setDragEnable(isCanDrag);
    }

}
