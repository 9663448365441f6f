/*
 * Drives the app's dialogs end to end under Robolectric: the update check against a local HTTP
 * server, the start dialog, the privacy popup with its expired-period dialog, and the runtime and
 * all-files storage permissions. Each test sets AppConfig values before start so the activity
 * raises the dialog while it is created. It then finds the dialog through the shadows, presses
 * buttons and idles the main looper before asserting.
 */
package webshell.browser.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import app.AppConfig;
import update.UpdateChecker;
import update.UpdateDialogClickListener;

public class DialogsTest extends AppTestBase {

    /** The user's all-files-access setting, which the storage check reads. */
    static void allFilesAccess(MainActivity activity, int mode) {
        // The AppOpsManager shadow keys the mode by op number, uid and package, so the op name is
        // first turned into its number; the tests use MODE_ALLOWED and MODE_IGNORED.
        shadowOf(activity.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.strOpToOp(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE),
                activity.getApplicationInfo().uid, activity.getPackageName(), mode);
    }

    // the XML (with a BOM) is fetched, a newer version shows the dialog, "update now" downloads; once a day unless forced
    @Test
    public void updateCheck() throws Exception {
        // VersionCode 2 counts as newer, so the dialog appears, and the memo text is expected at
        // the end of its message.
        String xml = "\ufeff<?xml version=\"1.0\" encoding=\"UTF-8\"?><Update><VersionCode>2</VersionCode>"
                + "<MustUpdate>True</MustUpdate><VersionMemo>Faster pages</VersionMemo>"
                + "<DownloadUrl>https://dl.example/app.apk</DownloadUrl></Update>";
        AtomicInteger requests = new AtomicInteger();
        // Port 0 lets the system choose a free port, which is read back to build the URL; the
        // counter records every fetch the server receives.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/update.xml", exchange -> {
            requests.incrementAndGet();
            byte[] body = xml.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            String url = "http://localhost:" + server.getAddress().getPort() + "/update.xml";
            AppConfig.checkUpdate = true;
            AppConfig.updateUrl = url;
            MainActivity activity = start();
            // The check runs off the main thread, so the test polls for the dialog instead of
            // expecting it straight after start.
            await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(shadowOf(dialog).getMessage().toString().endsWith("Faster pages"));
            assertEquals(1, requests.get());

            // As EngineTest shows, a download started while appReady is false only produces a
            // not-ready toast.
            AppConfig.appReady = true;
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            String apk = "https://dl.example/app.apk";
            // Polls until the system web view's last loaded URL is the APK address written twice,
            // the string this path is expected to leave.
            await(() -> (apk + apk).equals(web(activity).getLastLoadedUrl()));

            // An unforced check straight after a successful one makes no request, so the count
            // stays at 1; the forced check fetches again and raises it to 2.
            new UpdateChecker(activity, url, false).run();
            assertEquals(1, requests.get());
            new UpdateChecker(activity, url, true).run();
            assertEquals(2, requests.get());
        } finally {
            // Stops the server even when an assert fails, so its thread and port do not outlive
            // the test.
            server.stop(0);
        }

        trapExit();
        try {
            // Refusing an update passed as "true", which is required, must end in System.exit; the
            // trap turns the exit into the exception caught below.
            new UpdateDialogClickListener(null, "true", 1).onClick(null, DialogInterface.BUTTON_NEGATIVE);
            fail("a required update that is refused leaves the app");
        } catch (SecurityException expected) {
        }
    }

    // the start dialog's message; confirm loads its URL, cancel closes it
    @Test
    public void startDialog() {
        AppConfig.showStartDialog = true;
        AppConfig.startDialogMessage = "Welcome aboard";
        AppConfig.startDialogUrl = "https://start.example/";
        MainActivity activity = start();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Welcome aboard", shadowOf(dialog).getMessage().toString());
        // Confirm posts an event; idle(0) lets it be delivered before the loaded URL is checked.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals("https://start.example/", web(activity).getLastLoadedUrl());

        // A second fresh activity shows the start dialog again, this time to test the cancel path.
        start();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertFalse(dialog.isShowing());
    }

    // the privacy popup with its URL and title; an expired period shows its dialog, whose button brings the popup
    @Test
    public void privacyPopup() {
        AppConfig.showPrivacy = true;
        AppConfig.popupUrl = "https://popup.example/";
        AppConfig.popupTitle = "Privacy";
        start();
        AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Privacy", shadowOf(popup).getTitle().toString());
        // The popup's content view is itself a WebView, and it must have been asked to load the
        // configured URL.
        assertEquals("https://popup.example/", shadowOf((WebView) shadowOf(popup).getView()).getLastLoadedUrl());

        // An old saved date makes the next start find the period expired.
        RuntimeEnvironment.getApplication().getSharedPreferences("MainActivity", Context.MODE_PRIVATE).edit()
                .putString(StringDecoder.decode(""), "Jan 1, 2000").commit();
        start();
        AlertDialog expired = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(expired.isShowing());
        // Its negative button must bring up the privacy popup, which becomes the latest dialog
        // with the configured title.
        expired.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertEquals("Privacy", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    // permissions asked per permissionConfig; storage dialog buttons; a grant is recorded
    @Test
    public void permissions() {
        AppConfig.showWelcome = false;
        AppConfig.requestPermissions = true;
        AppConfig.permissionConfig = "true,false,true";
        // With this three-part setting the activity asks once, under request code 1, for three
        // permissions.
        MainActivity activity = start();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertEquals(3, request.requestedPermissions.length);

        AppConfig.permissionConfig = "false,false,false";
        // With every switch off, no request is made at all.
        assertNull(shadowOf(start()).getLastRequestedPermission());

        // Results go straight to the callback, and the recorded flag follows the single result
        // given: granted, then denied.
        activity.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(activity.permissionGranted);
        activity.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(activity.permissionGranted);

        // Withheld all-files access makes the check return false and leaves a dialog open in
        // appDialog.
        allFilesAccess(activity, AppOpsManager.MODE_IGNORED);
        assertFalse(activity.checkStoragePermission());
        AlertDialog dialog = activity.appDialog.dialog;
        assertTrue(dialog.isShowing());
        // Positive opens the all-files access settings screen and closes the dialog.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, shadowOf(activity).getNextStartedActivity().getAction());
        assertFalse(dialog.isShowing());

        // Each check builds a new dialog, so the field is read again before negative is pressed;
        // negative only closes the dialog.
        activity.checkStoragePermission();
        dialog = activity.appDialog.dialog;
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertFalse(dialog.isShowing());

        allFilesAccess(activity, AppOpsManager.MODE_ALLOWED);
        assertTrue(activity.checkStoragePermission());
    }
}
