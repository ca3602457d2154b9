/*
 * Profile screen that shows the account number stored under "uAccNo" in the "mc" preferences on a
 * white status bar with dark icons. Four click handlers go back, open the about or help screens,
 * or open an agreement page through an implicit VIEW intent. It keeps no state beyond the user
 * label.
 */
package com.t.markcal.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.t.markcal.R;

public class MyActivity extends Activity {

    TextView user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The translucent flag is cleared and system-bar drawing is enabled so setStatusBarColor
        // takes effect. The light-status-bar flag makes the icons dark so they stay visible on
        // white.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decorView = getWindow().getDecorView();
        int option = decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        getWindow().setStatusBarColor(Color.WHITE);
        decorView.setSystemUiVisibility(option);
        setContentView(R.layout.activity_my);

        user = findViewById(R.id.user);

        SharedPreferences sp = getSharedPreferences("mc",Context.MODE_PRIVATE);
        // "0" is shown when no account number has been stored.
        String uAccNo = sp.getString("uAccNo","0");
        user.setText(String.format("用户ID : %s",uAccNo));


    }


    /**
     * Each handler takes a View, the signature that android:onClick layout attributes require.
     */
    public void onBack(View view){
        onBackPressed();
    }

    public void onAbout(View view){
        startActivity(new Intent(MyActivity.this,AboutActivity.class));
    }

    public void onHelp(View view){
        startActivity(new Intent(MyActivity.this,Ipxhelp.class));
    }

    public void onYS(View view){
        // An implicit VIEW intent with an http URI lets the system pick an app that can show the
        // page.
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse("http://www.vendor.example/agreement.html");
        intent.setData(content_url);
        startActivity(intent);
    }


}
