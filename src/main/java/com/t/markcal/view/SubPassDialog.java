/*
 * A dialog that asks for a calendar's password. It compares what the user types with the password
 * given to the constructor. An exact match dismisses the dialog and calls success. Any other input
 * shows a toast and keeps the dialog open for another try.
 */
package com.t.markcal.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.t.markcal.R;

/**
 * Asks for a calendar's password before subscribing to it.
 */
public class SubPassDialog extends Dialog {
    private final Context context;
    private final WindowManager windowManager;
    private final String pass;
    private CallBack callBack;

    public SubPassDialog(Context context, WindowManager windowManager, String pass) {
        super(context, R.style.dialog);
        this.context = context;
        this.windowManager = windowManager;
        this.pass = pass;
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_sub_pass);
        // The window is 4/5 of the display width.
        getWindow().setLayout(windowManager.getDefaultDisplay().getWidth() * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT);
        EditText input = findViewById(R.id.pass);
        findViewById(R.id.save).setOnClickListener(v -> {
            // The comparison is exact and case-sensitive, and the input is not trimmed, so a
            // trailing space fails.
            if (input.getText().toString().equals(pass)) {
                dismiss();
                // The callback must already be set, because it is called without a null check.
                callBack.success();
            } else {
                Toast.makeText(context, "密码错误", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public interface CallBack {
        void success();
    }
}
