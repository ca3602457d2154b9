/*
 * Stand-in for XPopup's PartShadowPopupView (not served by any registry here): the subclass's
 * layout opens under the anchor view, the rest of the screen below it is shaded, and a tap on the
 * shade or dismiss() closes it.
 */
package com.lxj.xpopup.impl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

public abstract class PartShadowPopupView extends FrameLayout {

    /** Set by XPopup.Builder.asCustom. */
    public View atView;
    private PopupWindow window;

    public PartShadowPopupView(Context context) {
        super(context);
    }

    protected abstract int getImplLayoutId();

    protected void initPopupContent() {
    }

    public PartShadowPopupView show() {
        LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, true);
        initPopupContent();
        setBackgroundColor(0x80000000);
        setOnClickListener(v -> dismiss());
        window = new PopupWindow(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        window.showAsDropDown(atView);
        return this;
    }

    public void dismiss() {
        if (window != null) {
            window.dismiss();
        }
    }
}
