/*
 * Tests extend this class to start MainActivity the way the device would and to drive the main
 * looper by hand. Static state lives on between tests in the same JVM, so the after-hook writes
 * defaults back to every flag a test may change, including the security manager that trapExit
 * installs. Waiting comes in two forms: idle runs queued main-thread work, and await polls a
 * condition while doing that, which covers work handed to other threads.
 */
package webshell.browser.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import java.lang.reflect.Method;
import java.security.Permission;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWebView;

import app.AppConfig;
import downloads.DownloadButtonListener;
import update.PreferenceStore;

/** Starts the app as its host does and puts back the static state that a test changes. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @Before
    public void giveSharedStorage() {
        ShadowEnvironment.addExternalDir("storage"); // the host's shared storage, which the permission check asks for
    }

    @After
    public void resetStaticState() {
        // These are the defaults every test expects to start from; a test that changes a flag not
        // listed here leaks it into later tests.
        AppConfig.requireAgree = false;
        AppConfig.allowScreenshot = true;
        AppConfig.allowTextSelection = true;
        AppConfig.skipHomePage = false;
        AppConfig.showStartDialog = false;
        AppConfig.showPrivacy = false;
        AppConfig.requestPermissions = false;
        AppConfig.inAppUrlKeywords = "";
        AppConfig.injectedScript = "";
        AppConfig.portraitMode = true;
        AppConfig.backOnKey = false;
        AppConfig.statusBarColor = "#FFFFFF";
        AppConfig.lawsUrl = "";
        MainApplication.paused = false;
        DownloadButtonListener.paused = false;
        DownloadButtonListener.cancelled = false;
        PreferenceStore.values.clear();
        // Undoes trapExit so that System.exit behaves normally again in later tests.
        System.setSecurityManager(null);
    }

    /** MainActivity from the manifest, with its web view set up (WebLoadHandler message 1). */
    static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Twenty simulated milliseconds let the posted setup message run before the caller looks
        // at the activity.
        idle(20);
        return activity;
    }

    static void idle(long millis) {
        // Runs main-looper tasks falling due within the span and moves the fake clock forward;
        // idle(0) runs only tasks that are already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static ShadowWebView web(MainActivity activity) {
        return shadowOf(activity.systemWebView);
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** A long press as the renderer hands it to the web view: View's own long-click handling. */
    static boolean longPress(View view) throws Exception {
        // Reflection reaches the hidden View method so that registered long-click listeners fire
        // as they would on a device; the result tells whether one of them consumed the press.
        Method internal = View.class.getDeclaredMethod("performLongClickInternal", float.class, float.class);
        internal.setAccessible(true);
        return (Boolean) internal.invoke(view, 1f, 1f);
    }

    /** Waits for work on other threads, letting the main looper run meanwhile. */
    static void await(Callable<Boolean> condition) throws Exception {
        // Polls up to 200 times at 25 ms apart, roughly five seconds in all, and runs due
        // main-thread tasks between checks so that results posted back to the main thread get
        // delivered.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(25);
            idle(0);
        }
        // A last check after the loop, so a condition that turns true during the final sleep still
        // passes.
        if (!condition.call()) throw new AssertionError("condition not reached");
    }

    /** Turns System.exit into an exception so that a test can see the app leave. */
    static void trapExit() {
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission permission) {
            }
        });
    }
}
