package com.t.markcal.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * Sets the screen's layout, then lets it look up its views.
 */
public abstract class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutResID());
        initView();
    }

    protected abstract int layoutResID();

    protected abstract void initView();
}
