/*
 * Starts MainActivity under different static AppConfig settings and checks what creating it did to
 * the window, the system web view, the event bus and the handler. The AppConfig fields are set
 * before start() or buildActivity, because the activity reads them while it is being created.
 * Later steps drive the live activity through EventBus posts, onNewIntent, onConfigurationChanged
 * and the lifecycle, and then read back the loaded URL and the window flags.
 */
package webshell.browser.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import app.AppConfig;
import app.host.BrowserHost;
import app.ui.listeners.DownloadStartListener;
import app.ui.listeners.PageWebClient;
import shellapp.res.R;
import update.UpdateEvent;

public class MainScreenTest extends AppTestBase {

    // status bar, home URL with the device-id part, event bus, the system web view set up and loaded
    @Test
    public void mainScreenSetsUpTheWebView() {
        // There are two comma-separated home URLs. Whichever is chosen gets a query part appended:
        // with "?" when the URL has none, and with "&" after the existing "?q=1". The check below
        // accepts either result.
        AppConfig.homeUrlList = "https://a.example/x,https://b.example/y?q=1";
        MainActivity activity = start();

        // The default status bar is white, so the light-status-bar flag is set and the system
        // draws dark icons on it.
        assertEquals(Color.WHITE, activity.getWindow().getStatusBarColor());
        int uiFlags = activity.getWindow().getDecorView().getSystemUiVisibility();
        assertTrue((uiFlags & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
        assertTrue(activity.homeUrl.startsWith("https://a.example/x?") || activity.homeUrl.startsWith("https://b.example/y?q=1&"));
        // Registration is what lets the UpdateEvent posts in eventsAndIntentsLoadUrls reach the
        // activity.
        assertTrue(EventBus.getDefault().isRegistered(activity));

        // Without hideWebView, webview11 is the current view; NavigationTest shows webview21
        // taking its place when hideWebView is set.
        assertSame(activity.findViewById(R.id.webview11), activity.currentView);
        ShadowWebView web = web(activity);
        assertTrue(web.getWebViewClient() instanceof PageWebClient);
        assertTrue(web.getWebChromeClient() instanceof BrowserHost);
        assertTrue(web.getDownloadListener() instanceof DownloadStartListener);
        assertTrue(activity.systemWebView.getSettings().getJavaScriptEnabled());
        assertSame(activity.findViewById(R.id.progressBar1), activity.progressBar);
        // The chosen home URL is the first page loaded into the system web view.
        assertEquals(activity.homeUrl, web.getLastLoadedUrl());
    }

    // a dark status bar keeps light icons; skipHomePage loads nothing
    @Test
    public void darkStatusBarAndSkippedHomePage() {
        // A black bar clears the light-status-bar flag. skipHomePage leaves the web view with no
        // load at all, and showWelcome false shows the website area at once.
        AppConfig.statusBarColor = "#000000";
        AppConfig.skipHomePage = true;
        AppConfig.showWelcome = false;
        MainActivity activity = start();

        assertEquals(0, activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        assertNull(web(activity).getLastLoadedUrl());
        assertEquals(View.GONE, activity.welcomeDiv.getVisibility());
        assertEquals(View.VISIBLE, activity.websiteDiv.getVisibility());
    }

    // bus events, a new intent's URL and a launch URL
    @Test
    public void eventsAndIntentsLoadUrls() {
        MainActivity activity = start();
        // Event 33221 carrying a URL loads it straight away.
        EventBus.getDefault().post(new UpdateEvent(33221, "https://event.example/"));
        assertEquals("https://event.example/", web(activity).getLastLoadedUrl());

        // Event 332341 without a URL hides the welcome screen only after a delay, which 1600 ms is
        // enough to cover.
        EventBus.getDefault().post(new UpdateEvent(332341, null));
        idle(1600);
        assertEquals(View.GONE, activity.welcomeDiv.getVisibility());

        activity.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://new.example/")));
        assertEquals("https://new.example/", web(activity).getLastLoadedUrl());

        Intent launch = new Intent(Intent.ACTION_VIEW, Uri.parse("https://launch.example/"));
        // A URL in the launch intent is loaded only after idle(20), so the load is posted rather
        // than done inside setup().
        MainActivity launched = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        idle(20);
        assertEquals("https://launch.example/", web(launched).getLastLoadedUrl());
    }

    // no screenshots, long-press consumed and the clipboard cleared every 2 s
    @Test
    public void screenSecurityAndTextSelection() throws Exception {
        // Both flags are false: FLAG_SECURE blocks screenshots, a long press returns true so the
        // web view starts no selection, and the clipboard is emptied on a timer.
        AppConfig.allowScreenshot = false;
        AppConfig.allowTextSelection = false;
        MainActivity activity = start();

        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        assertTrue(longPress(activity.systemWebView));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The loop runs two rounds to prove the clearing repeats, not just happens once: each
        // round sets a clip, waits 2000 ms and finds it gone.
        for (int round = 0; round < 2; round++) {
            clipboard.setPrimaryClip(ClipData.newPlainText("t", "copied"));
            idle(2000);
            assertFalse(clipboard.hasPrimaryClip());
        }
    }

    // orientation, full-screen flags on configuration changes, teardown
    @Test
    public void orientationFullScreenAndTeardown() {
        // portraitMode false locks the screen to landscape, and fullScreen true sets
        // FLAG_FULLSCREEN at creation.
        AppConfig.portraitMode = false;
        AppConfig.fullScreen = true;
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle(20);
        MainActivity activity = controller.get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        Configuration portrait = new Configuration();
        portrait.orientation = Configuration.ORIENTATION_PORTRAIT;
        // A portrait configuration swaps FLAG_FULLSCREEN for FLAG_FORCE_NOT_FULLSCREEN; going back
        // to landscape restores full screen.
        activity.onConfigurationChanged(portrait);
        int flags = activity.getWindow().getAttributes().flags;
        assertEquals(0, flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertTrue((flags & WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN) != 0);
        Configuration landscape = new Configuration();
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        activity.onConfigurationChanged(landscape);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        // A message queued 5 s ahead must be gone after destroy. Teardown also destroys the web
        // view and unregisters from the bus, so no event reaches a destroyed activity.
        activity.uiHandler.sendEmptyMessageDelayed(0, 5000);
        controller.pause().stop().destroy();
        assertFalse(activity.uiHandler.hasMessages(0));
        assertTrue(shadowOf(activity.systemWebView).wasDestroyCalled());
        assertFalse(EventBus.getDefault().isRegistered(activity));
    }
}
