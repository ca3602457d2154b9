/*
 * Launches the app as its launcher would while the local Server serves
 * stubs/server/calendars.json, then reports the screen the launch activity hands over to. The
 * launch activity's class comes from the package manager's launch intent. It is polled until it
 * starts another activity, and that intent is fed into a newly built activity. That activity's
 * visible text is printed and its decor view is drawn into a bitmap saved as PNG. NATIVE graphics
 * mode makes Robolectric render real pixels into that bitmap.
 */
package com.t.markcal;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import standin.Server;

/**
 * Starts the app as its launcher would, with the server stand-in running: WelcomeActivity hands
 * over, the screen it asked for is started, its visible text printed and a PNG of it written to
 * target/screen.png. Run by the README's start command, not by the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // The server is stopped in the finally block, so it stops even when a later step throws.
        Server server = Server.start(new File("stubs/server/calendars.json"));
        try {
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage("com.t.markcal");
            Activity welcome = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                    .asSubclass(Activity.class), launch).setup().get();
            Intent next;
            // There is no limit on this loop. Each pass sleeps 50 ms so background work can
            // progress, then runs the posted tasks, until the launch activity has started
            // something.
            while ((next = shadowOf(welcome).getNextStartedActivity()) == null) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            // A second of looper time lets the new screen's delayed tasks run before its text is
            // printed.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            View root = screen.getWindow().getDecorView();
            System.out.println("== " + screen.getClass().getSimpleName());
            print(root);
            // createBitmap needs the decor view to have a non-zero laid-out width and height,
            // which setup() has given it.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                // The quality argument of 100 has no effect on the lossless PNG format.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } finally {
            server.stop();
        }
    }

    private static void print(View view) {
        // A view is skipped, with its subtree, if it or an ancestor is not shown, or if no part of
        // it lies within the visible area.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        // A non-empty TextView is printed as one line. An empty one prints nothing, because a
        // TextView is not a ViewGroup.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
