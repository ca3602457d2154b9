/*
 * Robolectric tests of the app's start-up. WelcomeActivity fills the holiday table through DBUtil,
 * registers a user with the server when none is saved, and then starts MainActivity or, when ads
 * are on, SplashActivity, which goes on to MainActivity. Registration state is read back from the
 * "mc" shared preferences under uId and uAccNo. The first test starts no Server, so nothing is
 * registered and Main opens. The other two start a local Server and stop it in finally.
 */
package com.t.markcal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.t.markcal.activity.SplashActivity;
import com.t.markcal.activity.WelcomeActivity;
import com.t.markcal.db.DBUtil;
import com.t.markcal.db.HolidayBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import standin.Server;

import static org.robolectric.Shadows.shadowOf;

/** The start: holidays, registration, the ad switch and the splash. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
    /**
     * A fresh directory per test for the ads.json data file, deleted once the test ends.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The preferences file where the assertions find uId and uAccNo; 0 and "" are the defaults for
     * unset keys.
     */
    private SharedPreferences mc() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("mc", Context.MODE_PRIVATE);
    }

    @Test
    public void firstRunImportsHolidaysOnceAndOpensMainWhenTheServerIsDown() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // DBUtil.Companion is the Kotlin companion object; February 2026 must already hold the
        // Spring Festival row once setup returns.
        List<HolidayBean> february = DBUtil.Companion.GetMonthHolidayBean("2026-02");
        assertTrue(february.stream().anyMatch(h -> h.getLunar().equals("春节") && h.getDate().equals("2026-02-17")));
        // Waits until Welcome finishes, so the activity it started can be read.
        Run.until(welcome::isFinishing);
        assertEquals(MainActivity.class.getName(), Run.nextStarted(welcome).getComponent().getClassName());
        // With no server, uId stays at the default 0: no registration was stored.
        assertEquals(0, mc().getInt("uId", 0));

        // A second launch must not import the holidays again, so the February row count stays the
        // same.
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        assertEquals(february.size(), DBUtil.Companion.GetMonthHolidayBean("2026-02").size());
    }

    @Test
    public void registersThenOpensTheSplashWhenAdsAreOnAndTheSplashOpensMain() throws Exception {
        File data = folder.newFile("ads.json");
        // The server's data: ads switched on and an empty calendar list, which sends Welcome to
        // the splash instead of Main.
        Files.write(data.toPath(), "{\"ads\":true,\"calendars\":[]}".getBytes(StandardCharsets.UTF_8));
        Server server = Server.start(data);
        try {
            WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
            Intent next = Run.nextStarted(welcome);
            assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
            // The test expects the newly registered user to be saved as uId 1001 with account
            // number MC001001.
            assertEquals(1001, mc().getInt("uId", 0));
            assertEquals("MC001001", mc().getString("uAccNo", ""));

            // The splash is built with the intent Welcome sent, so it gets the same extras.
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, next).setup().get();
            // Runs two seconds of fake time on the main looper, which the next assertion needs for
            // the splash to start Main.
            shadowOf(splash.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        } finally {
            // Stopped in finally so a failed assertion does not leave the server running for later
            // tests.
            server.stop();
        }
    }

    @Test
    public void aRegisteredUserIsNotRegisteredAgain() throws Exception {
        // commit() writes at once, so WelcomeActivity already sees uId 7 when it starts.
        mc().edit().putInt("uId", 7).commit();
        Server server = Run.server();
        try {
            // Start-up is run until Welcome starts its next screen before the preferences are
            // checked.
            Run.nextStarted(Robolectric.buildActivity(WelcomeActivity.class).setup().get());
            assertEquals(7, mc().getInt("uId", 0));
            // uAccNo stays empty and uId stays 7, so a saved uId skips registration.
            assertEquals("", mc().getString("uAccNo", ""));
        } finally {
            server.stop();
        }
    }
}
