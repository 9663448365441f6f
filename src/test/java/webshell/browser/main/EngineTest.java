/*
 * Covers the engine path. One test points the activity's current view at the engine container
 * before start, then checks that the app wires up and uses the container's inner web view. The
 * other test drives the core package installer on its own looper and checks the files, version,
 * preferences and error reports it leaves behind. The engine singletons are dropped after each
 * test so the next one creates fresh ones.
 */
package webshell.browser.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import app.AppConfig;
import app.host.BrowserHost;
import app.ui.listeners.ExtensionBridge;
import app.ui.listeners.UrlInterceptor;
import app.webload.CoreSession;
import app.webload.ErrorReporter;
import app.webload.FileDownloadListener;
import app.webload.InstallManager;
import app.webload.PendingReport;
import app.webload.InstallStatusRecorder;
import app.webload.TbsSharedPrefs;
import shellapp.res.R;
import webshell.browser.main.widget.X5WebView;

public class EngineTest extends AppTestBase {

    @After
    public void dropEngineSingletons() {
        InstallManager.instance = null;
        InstallStatusRecorder.instance = null;
        TbsSharedPrefs.instance = null;
        ErrorReporter.instance = null;
    }

    // with an engine container in place, message 1 sets up the engine branch and the app runs on it
    @Test
    public void engineBranchRunsOnTheStandIn() throws Exception {
        // Only create runs at first, so currentView can be pointed at the engine container before
        // start and resume post the setup message.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        MainActivity activity = controller.get();
        activity.currentView = activity.findViewById(R.id.webview1);
        controller.start().resume().visible();
        idle(20);

        X5WebView engine = activity.x5WebView;
        assertSame(activity.currentView, engine);
        ShadowWebView inner = shadowOf(engine.webView);
        // The inner web view must get the home page plus the app's own client, chrome client,
        // download listener and bridge.
        assertEquals(activity.homeUrl, inner.getLastLoadedUrl());
        assertTrue(inner.getWebViewClient() instanceof UrlInterceptor);
        assertTrue(inner.getWebChromeClient() instanceof BrowserHost);
        assertTrue(inner.getDownloadListener() instanceof FileDownloadListener);
        assertTrue(inner.getJavascriptInterface("extension") instanceof ExtensionBridge);
        assertTrue(engine.webView.getSettings().getJavaScriptEnabled());
        assertTrue(CoreSession.getInstance().started);

        // Two history entries and a finished page enable going back: the back button turns fully
        // opaque (alpha 255), and back calls goBack once instead of leaving.
        inner.pushEntryToHistory("https://first.example/");
        inner.pushEntryToHistory("https://second.example/");
        inner.getWebViewClient().onPageFinished(engine.webView, "https://second.example/");
        assertEquals(255, activity.btnBack.getImageAlpha());
        activity.onBackPressed();
        assertEquals(1, inner.getGoBackInvocations());
        // A plain https address is left to the web view rather than handled by the app.
        assertFalse(inner.getWebViewClient().shouldOverrideUrlLoading(engine.webView, "https://inside.example/"));

        // A one-element array lets the lambda hand the chosen files back to the test.
        Uri[][] received = new Uri[1][];
        Uri file = Uri.parse("content://files/7");
        inner.getWebChromeClient().onShowFileChooser(engine.webView, value -> received[0] = value, WebPageTest.fileInput(false));
        // Request code 10000 links the picker's result to the pending callback, which receives the
        // result's data as a one-element array.
        assertEquals(10000, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        activity.onActivityResult(10000, Activity.RESULT_OK, new Intent().setData(file));
        assertArrayEquals(new Uri[]{file}, received[0]);

        // With the app not ready, a download only shows a toast, and the test polls until it
        // appears.
        AppConfig.appReady = false;
        inner.getDownloadListener().onDownloadStart("https://dl.example/f.zip", "", "", "application/zip", 1);
        await(() -> activity.getString(R.string.app_not_ready).equals(ShadowToast.getTextOfLatestToast()));
    }

    // a core package handed to the installer is checked, recorded and installed; reports are queued and sent
    @Test
    public void corePackageInstallAndReports() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File core = File.createTempFile("core", ".apk");
        // A copy is used because the installer removes the source file, as a later assert checks.
        Files.copy(Paths.get("target/resources.apk"), core.toPath(), StandardCopyOption.REPLACE_EXISTING);

        InstallManager installer = InstallManager.getInstance();
        installer.install(context, core.getPath(), 5);
        // The installer has its own looper, so that is idled first, then the main looper for
        // anything posted back.
        shadowOf(installer.looper).idle();
        idle(0);

        // A successful install leaves core.apk in core directory 0, version 1, no pending reports,
        // and a last sent report with code 220.
        File installed = new File(InstallManager.getCoreDir(context, 0), "core.apk");
        assertTrue(installed.exists());
        assertEquals(1, InstallManager.getInstalledVersion(context));
        assertFalse(core.exists());
        ErrorReporter reporter = ErrorReporter.getInstance(context);
        assertTrue(reporter.pending.isEmpty());
        PendingReport report = reporter.sent.get(reporter.sent.size() - 1);
        assertEquals(220, report.code);

        // A missing source file instead ends with a sent report whose code is 203.
        installer.install(context, "/no/such/core.apk", 6);
        shadowOf(installer.looper).idle();
        idle(0);
        assertEquals(203, reporter.sent.get(reporter.sent.size() - 1).code);

        // copyCore records its success as core_copied in the core_install preferences.
        installer.copyCore(context, installed, 9);
        shadowOf(installer.looper).idle();
        assertTrue(context.getSharedPreferences("core_install", Context.MODE_PRIVATE).getBoolean("core_copied", false));
    }
}
