/*
 * Shows the welcome layout for 1.5 seconds, then starts MainActivity from a main-thread Handler.
 */
package com.t.markcal.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.t.markcal.MainActivity;
import com.t.markcal.R;

/**
 * The splash screen shown when ads are on; it then opens MainActivity.
 */
public class SplashActivity extends Activity {
    /**
     * Delay in milliseconds before MainActivity is opened.
     */
    private static final int SPLASH_MS = 1500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            startActivity(new Intent(SplashActivity.this, MainActivity.class));
            // Finishing takes the splash off the back stack, so pressing back in MainActivity does
            // not return to it.
            finish();
        }, SPLASH_MS);
    }
}
