/*
 * Startup screen that prepares data and picks the next screen. onCreate loads the bundled
 * holiday.json into the database when the fl and luar preferences call for it, then jump runs on a
 * worker thread: it registers the user if no uId is stored and asks the server whether ads are on.
 * A body holding the app's ad flag set to "200" opens SplashActivity; any other body or an
 * IOException opens MainActivity, and the activity then finishes. onRestart repeats the
 * registration and ad check.
 */
package com.t.markcal.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.t.markcal.MainActivity;
import com.t.markcal.R;
import com.t.markcal.db.DBUtil;
import com.t.markcal.db.HolidayBean;
import com.t.markcal.model.RegisBean;
import com.t.markcal.util.SubNetUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class WelcomeActivity extends Activity {
    private static final String TAG = "WelcomeActivity";
    private static final int MSG_AD_TIMEOUT = 1001;
    private static final int AD_TIMEOUT = 5000;
    private boolean hasPaused = false;
    Boolean toSplash = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        initView();
    }

    /**
     * Registration runs before the ad check on the same thread, so a successful registration is
     * stored before the next activity starts.
     */
    private void jump() {
        new Thread(() -> {
            register();
            getAdsIsOpen();
        }).start();
    }

    /**
     * A user with no stored uId registers with the server, which hands back uId and uAccNo. A
     * failed request leaves the user unregistered until the next start.
     */
    private void register() {
        SharedPreferences sp = getSharedPreferences("mc", MODE_PRIVATE);
        // 0 is the default for a missing key; once a non-zero uId is stored, no further request is
        // made here.
        if (sp.getInt("uId", 0) != 0) {
            return;
        }
        RegisBean regisBean = SubNetUtils.Companion.register();
        if (regisBean != null && regisBean.list != null && !regisBean.list.isEmpty()) {
            // Only the first list entry is kept; apply writes the preferences asynchronously.
            sp.edit().putInt("uId", regisBean.list.get(0).uId).putString("uAccNo", regisBean.list.get(0).uAccNo).apply();
        }
    }

    private void getAdsIsOpen() {
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                // The ad switch's address is a setting: the system property markcal.ad replaces it.
                .url(System.getProperty("markcal.ad", "http://203.0.113.10") + "/version/ad")
                .build();
        try {
            // Blocking call, run on jump's worker thread because Android refuses network access on
            // the main thread.
            Response response = okHttpClient.newCall(request).execute();
            String body = response.body().string();
            Log.e("TAG", body);
            // A plain substring test, so the key and "200" must appear exactly as written, with no
            // space around the colon.
            boolean adOpen = body.contains("\"A-com.t.markcal\":\"200\"");
            Log.e("TAG", adOpen + "");
            if (adOpen) {
                startActivity(new Intent(WelcomeActivity.this, SplashActivity.class));
            } else {
                startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
            }
        } catch(IOException e) {
            e.printStackTrace();
            startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
        }
        // Runs after whichever activity was started, so back does not return to this screen.
        finish();
    }

    @Override
    protected void onStop() {
        Log.i(TAG, "WelcomeActivity onStop.");
        super.onStop();
    }

    @Override
    protected void onRestart() {
        Log.i(TAG, "WelcomeActivity onRestart.");
        super.onRestart();
        // Coming back to this screen repeats registration and the ad check; register returns early
        // when uId is already stored.
        jump();
    }

    @Override
    protected void onDestroy() {
        Log.i(TAG, "WelcomeActivity onDestroy.");
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        Log.i(TAG, "WelcomeActivity onPause.");
        super.onPause();
    }

    @Override
    protected void onResume() {
        Log.i(TAG, "WelcomeActivity onResume.");
        super.onResume();
    }

    private void initView() {
        SharedPreferences preferences = getSharedPreferences("mc", MODE_PRIVATE);
        int fl = preferences.getInt("fl", 0);
        int luar = preferences.getInt("luar", 0);
        // Example: a first start has fl 0 and luar 0, so the holidays load and fl 1, luar 2 are
        // stored; a later start skips the load and goes straight to jump. The load runs on the
        // main thread before jump.
        if (fl == 0 || luar == 0 || luar == 1) {
            String json = getJson();
            List<HolidayBean> holidayBeans = JSON.parseArray(json, HolidayBean.class);
            for (HolidayBean holidayBean : holidayBeans) {
                DBUtil.Companion.AddLunar(holidayBean.getDate(), holidayBean.getLunar(), holidayBean.getType(), holidayBean.getHugh());
            }
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("fl", 1);
            editor.putInt("luar", 2);
            editor.apply();
        }
        jump();
    }

    /**
     * Lines are joined without separators before parsing; a read error is printed and whatever was
     * read so far is returned.
     */
    public String getJson() {
        StringBuilder builder = new StringBuilder();
        AssetManager assetManager =getAssets();
        // The reader, and with it the asset stream, is closed on every path.
        try (BufferedReader bf = new BufferedReader(new InputStreamReader(
                    assetManager.open("holiday.json")))) {
            String line;
            while ((line = bf.readLine()) != null) {
                builder.append(line);
            }
        } catch(IOException e) {
            e.printStackTrace();
        }
        return builder.toString();
    }
}
