/*
 * Stand-in for XPopup's builder (not served by any registry here): anchors a partial-shadow popup
 * under a view.
 */
package com.lxj.xpopup;

import android.content.Context;
import android.view.View;

import com.lxj.xpopup.impl.PartShadowPopupView;

public class XPopup {

    public static class Builder {
        private View atView;

        public Builder(Context context) {
        }

        public Builder atView(View view) {
            atView = view;
            return this;
        }

        public PartShadowPopupView asCustom(PartShadowPopupView popupView) {
            popupView.atView = atView;
            return popupView;
        }
    }
}
