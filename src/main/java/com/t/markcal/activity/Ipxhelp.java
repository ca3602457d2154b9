/*
 * Shows the help string resource under the title 帮助, in the same text layout the about screen
 * uses.
 */
package com.t.markcal.activity;

import android.widget.TextView;

import com.t.markcal.R;

/**
 * How to use the calendar.
 */
public class Ipxhelp extends BaseActivity {

    @Override
    protected int layoutResID() {
        return R.layout.activity_text;
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.title)).setText("帮助");
        ((TextView) findViewById(R.id.text)).setText(R.string.help_text);
    }
}
