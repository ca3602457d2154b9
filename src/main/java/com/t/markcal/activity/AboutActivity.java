/*
 * Fills the shared text layout with the title 关于 and, below the app name, the version name read
 * from the package manager.
 */
package com.t.markcal.activity;

import android.content.pm.PackageManager;
import android.widget.TextView;

import com.t.markcal.R;

/**
 * The app's name and version.
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected int layoutResID() {
        return R.layout.activity_text;
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.title)).setText("关于");
        // If the package lookup throws, the stack trace is printed and the version part of the
        // text is left empty.
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.text)).setText(String.format("%s\n版本 %s", getString(R.string.app_name), version));
    }
}
