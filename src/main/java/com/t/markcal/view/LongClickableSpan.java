package com.t.markcal.view;

import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A clickable span that also takes long presses.
 */
public abstract class LongClickableSpan extends ClickableSpan {
    public abstract void onLongClick(View view, int cursorOffsetBeforeCompose, int cursorOffsetAfterCompose);
}
