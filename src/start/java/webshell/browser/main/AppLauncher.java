/*
 * Runs as a JUnit method only to borrow Robolectric's runner and its app environment. Nothing is
 * asserted, so it passes whenever start-up does not throw, and everything it finds goes to
 * standard output.
 */
package webshell.browser.main;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import shellapp.res.R;

/**
 * Starts the app under Robolectric, its host here: MainApplication and MainActivity from the manifest,
 * lets the main looper run past the welcome countdown, then prints what the screen shows. Not a test.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // idleFor runs every main-looper task that falls due within four simulated seconds,
        // without real waiting; a shorter span could print the screen while delayed start-up tasks
        // are still pending.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        System.out.println("== " + activity.getString(R.string.app_name) + " ==");
        show(activity, "welcome screen", R.id.divWelcome);
        show(activity, "website", R.id.divWebsite);
        show(activity, "address bar", R.id.topSearchBar);
        show(activity, "navigation bar", R.id.bottomNavigateBar);
        show(activity, "download bar", R.id.divDownload);
        // Shows whether the activity ended up on the system web view or on the engine container.
        System.out.println("web view: " + activity.currentView.getClass().getSimpleName());
        System.out.println("loaded URL: " + shadowOf(activity.systemWebView).getLastLoadedUrl());
    }

    private static void show(MainActivity activity, String name, int id) {
        // INVISIBLE and GONE both print as hidden; an id missing from the layout would throw a
        // NullPointerException here.
        boolean shown = activity.findViewById(id).getVisibility() == View.VISIBLE;
        System.out.println(name + ": " + (shown ? "shown" : "hidden"));
    }
}
