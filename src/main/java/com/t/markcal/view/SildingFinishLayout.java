package com.t.markcal.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Wraps a screen's content: a sideways swipe of a third of its width, on the layout itself or on
 * the touch view, tells the listener which way it went.
 */
public class SildingFinishLayout extends LinearLayout {

    private OnSildingFinishListener onSildingFinishListener;
    private View touchView;
    private float downX, downY;
    private boolean tracking;

    public SildingFinishLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSildingFinishListener(OnSildingFinishListener onSildingFinishListener) {
        this.onSildingFinishListener = onSildingFinishListener;
    }

    public void setTouchView(View touchView) {
        this.touchView = touchView;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getRawX();
            downY = ev.getRawY();
            Rect rect = new Rect();
            tracking = touchView != null && touchView.getGlobalVisibleRect(rect) && rect.contains((int) downX, (int) downY);
        }
        boolean handled = super.dispatchTouchEvent(ev);
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && tracking) {
            float dx = ev.getRawX() - downX;
            if (Math.abs(dx) > getWidth() / 3f && Math.abs(dx) > 2 * Math.abs(ev.getRawY() - downY) && onSildingFinishListener != null) {
                onSildingFinishListener.onSildingFinish(dx > 0);
            }
        }
        return handled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that no child takes are the layout's own, and their swipes count too.
        tracking = true;
        return true;
    }

    public interface OnSildingFinishListener {
        void onSildingFinish(boolean isRight);
    }
}
