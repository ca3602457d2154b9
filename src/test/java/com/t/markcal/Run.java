/*
 * Static helpers shared by the tests. They drain the Robolectric main looper, poll until work on
 * other threads is done, take the next started intent, start the local Server on
 * stubs/server/calendars.json and find visible TextViews by exact text. until() underlies
 * nextStarted() and the tests' waits for network results. text() and texts() both rest on the
 * recursive collect().
 */
package com.t.markcal;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.Server;

/** Test helpers: the main looper, background work, views by text and the server stand-in. */
final class Run {
    private Run() {
    }

    /**
     * Runs the tasks already due on the main looper without moving its clock forward.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until background work has made done true. */
    static void until(BooleanSupplier done) {
        // At most 400 rounds, each of 20 ms of looper time plus a 25 ms real sleep, which is about
        // 10 s of real waiting before the timeout. The sleep gives background threads time to
        // finish and post their results.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.getAsBoolean()) {
                // Another 20 ms of looper time after done turns true lets callbacks posted
                // together with the result run before the caller asserts.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                return;
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new AssertionError("timed out");
    }

    static Intent nextStarted(Activity activity) {
        // The one-element array lets the lambda pass the intent out, because a captured local
        // variable must be effectively final.
        Intent[] next = new Intent[1];
        until(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    static Server server() throws IOException {
        // The relative path resolves against the working directory the tests run in.
        return Server.start(new File("stubs/server/calendars.json"));
    }

    /** The visible views under root whose text is exactly text. */
    static List<TextView> texts(View root, String text) {
        List<TextView> found = new ArrayList<>();
        collect(root, text, found);
        return found;
    }

    static TextView text(View root, String text) {
        List<TextView> found = texts(root, text);
        assertTrue("no view shows " + text, !found.isEmpty());
        return found.get(0);
    }

    private static void collect(View view, String text, List<TextView> found) {
        // A view that is not visible is skipped with its whole subtree, so hidden descendants are
        // never matched.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Matches on whole, equal text only, not on a substring.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            found.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text, found);
            }
        }
    }
}
