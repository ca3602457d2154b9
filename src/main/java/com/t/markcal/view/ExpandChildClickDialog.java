/*
 * Shows one item in a dialog four fifths of the screen wide, with its date as the title and its
 * content as the body. Each of the two buttons first dismisses the dialog, then calls the matching
 * CallBack method.
 */
package com.t.markcal.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.t.markcal.R;
import com.t.markcal.db.ItemBean;

/**
 * Shows one item of a list with 编辑 and 删除.
 */
public class ExpandChildClickDialog extends Dialog {
    private final WindowManager windowManager;
    private final ItemBean itemBean;
    private CallBack callBack;

    /**
     * groupPosition and position are accepted but not stored.
     */
    public ExpandChildClickDialog(Context context, WindowManager windowManager, ItemBean itemBean, int groupPosition, int position) {
        super(context, R.style.dialog);
        this.windowManager = windowManager;
        this.itemBean = itemBean;
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_expand_child);
        // At a display width of 1080px, the window is 1080*4/5 = 864px wide.
        getWindow().setLayout(windowManager.getDefaultDisplay().getWidth() * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT);
        ((TextView) findViewById(R.id.title)).setText(itemBean.getDate());
        ((TextView) findViewById(R.id.content)).setText(itemBean.getContent());
        findViewById(R.id.edit).setOnClickListener(v -> {
            dismiss();
            // setCallBack must be called before either button is tapped, or this call throws
            // NullPointerException.
            callBack.edit();
        });
        findViewById(R.id.delete).setOnClickListener(v -> {
            dismiss();
            callBack.delete();
        });
    }

    public interface CallBack {
        void edit();

        void delete();
    }
}
