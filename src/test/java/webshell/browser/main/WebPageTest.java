/*
 * Feeds a started MainActivity the callbacks that its web view clients would get — page finished,
 * URL overrides, progress, custom video views, file choosers, long-press hit tests and downloads —
 * and checks the visible effects. Some effects are handed to other threads or delayed, so those
 * tests poll with await or advance the looper with idle. Shadows supply the fake package manager
 * entries, started activities, the clipboard and toasts.
 */
package webshell.browser.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import app.AppConfig;
import app.AppHelper;
import app.host.BrowserHost;
import downloads.DownloadButtonListener;
import shellapp.res.R;

public class WebPageTest extends AppTestBase {

    /** A page's file input as the web view describes it. */
    static WebChromeClient.FileChooserParams fileInput(boolean capture) {
        // Only the mode, accept types, capture flag and intent are given real values; the capture
        // flag is what sends onShowFileChooser to the camera rather than the picker.
        return new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN_MULTIPLE; }
            public String[] getAcceptTypes() { return new String[]{"*/*"}; }
            public boolean isCaptureEnabled() { return capture; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("*/*"); }
        };
    }

    // after a page the nav buttons update and a timer is queued; links outside the keywords leave the app
    @Test
    public void linksAndPageFinish() {
        MainActivity activity = start();
        ShadowWebView web = web(activity);
        WebViewClient client = web.getWebViewClient();
        web.pushEntryToHistory("https://first.example/");
        web.pushEntryToHistory("https://second.example/");
        // A finished page refreshes the navigation buttons (back at full alpha after two entries)
        // and queues message 0 on uiHandler.
        client.onPageFinished(activity.systemWebView, "https://second.example/");
        assertEquals(255, activity.btnBack.getImageAlpha());
        assertTrue(activity.uiHandler.hasMessages(0));

        // false leaves loading to the web view, and true means the app takes the link itself. A
        // mailto link and a URL containing a keyword return false, and the keyword match ignores
        // case ("PARTNER" matches "partner"); any other http URL returns true.
        assertFalse(client.shouldOverrideUrlLoading(activity.systemWebView, "mailto:someone"));
        AppConfig.inAppUrlKeywords = "inapp.example,partner.example";
        assertFalse(client.shouldOverrideUrlLoading(activity.systemWebView, "https://PARTNER.example/page"));
        assertTrue(client.shouldOverrideUrlLoading(activity.systemWebView, "https://outside.example/"));
    }

    // a browser app gets the URL; an intent: URI that nothing resolves becomes a view intent
    @Test
    public void outsideApps() {
        MainActivity activity = start();
        // A fake browser entry is registered with the package manager, so openWithBrowserApp finds
        // it and targets that exact component with the URL as its data.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.browser";
        browser.activityInfo.name = "org.browser.Main";
        browser.activityInfo.applicationInfo = new ApplicationInfo();
        browser.activityInfo.applicationInfo.packageName = "org.browser";
        browser.nonLocalizedLabel = "Browser";
        Intent query = new Intent(StringDecoder.decode(""), null);
        query.addCategory(StringDecoder.decode(""));
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(query, browser);

        MainActivity.openWithBrowserApp(activity, "https://outside.example/");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://outside.example/", started.getDataString());
        assertEquals("org.browser.Main", started.getComponent().getClassName());

        // No app on the device resolves this intent: URI, so the started intent carries the whole
        // original link as its data.
        String link = "intent://scan/#Intent;scheme=zxing;package=com.example.scanner;end";
        MainActivity.openExternalIntent(activity, link);
        assertEquals(link, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    // progress, full-screen video in and out
    @Test
    public void progressAndFullScreenVideo() {
        MainActivity activity = start();
        BrowserHost host = (BrowserHost) web(activity).getWebChromeClient();
        // Progress 40 shows the bar at 40; 100 hides it.
        host.onProgressChanged(activity.systemWebView, 40);
        assertEquals(40, activity.progressBar.getProgress());
        assertEquals(View.VISIBLE, activity.progressBar.getVisibility());
        host.onProgressChanged(activity.systemWebView, 100);
        assertEquals(View.GONE, activity.progressBar.getVisibility());

        View video = new View(activity);
        // A one-element array lets the lambda record that the hide callback was called.
        boolean[] hidden = {false};
        // Showing the video pauses, goes full screen, adds the view to hostLayout and hides the
        // web view; hiding it undoes each step and calls the callback.
        host.onShowCustomView(video, () -> hidden[0] = true);
        assertTrue(MainApplication.paused);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertSame(activity.hostLayout, video.getParent());
        assertEquals(View.GONE, activity.systemWebView.getVisibility());

        host.onHideCustomView();
        assertFalse(MainApplication.paused);
        assertNull(video.getParent());
        assertTrue(hidden[0]);
        assertEquals(View.VISIBLE, activity.systemWebView.getVisibility());
    }

    // picked files (data or clip data) reach the page; cancel hands back null; the camera's picture
    @Test
    public void fileUpload() {
        MainActivity activity = start();
        WebChromeClient host = web(activity).getWebChromeClient();
        ShadowActivity shadow = shadowOf(activity);
        // This holder lets each lambda store the array that the page receives.
        Uri[][] received = new Uri[1][];
        Uri one = Uri.parse("content://files/1");
        Uri two = Uri.parse("content://files/2");

        // The picker uses request code 10000; a single data URI arrives as a one-element array.
        host.onShowFileChooser(activity.systemWebView, value -> received[0] = value, fileInput(false));
        assertEquals(10000, shadow.getNextStartedActivityForResult().requestCode);
        activity.onActivityResult(10000, Activity.RESULT_OK, new Intent().setData(one));
        assertArrayEquals(new Uri[]{one}, received[0]);

        // When there is clip data, every item is passed on in order, here {one, two}.
        host.onShowFileChooser(activity.systemWebView, value -> received[0] = value, fileInput(false));
        Intent picked = new Intent();
        ClipData clip = ClipData.newRawUri("", one);
        clip.addItem(new ClipData.Item(two));
        picked.setClipData(clip);
        activity.onActivityResult(10000, Activity.RESULT_OK, picked);
        assertArrayEquals(new Uri[]{one, two}, received[0]);

        // received starts as an empty array, so the null checked below must come from the cancel.
        received[0] = new Uri[0];
        host.onShowFileChooser(activity.systemWebView, value -> received[0] = value, fileInput(false));
        activity.onActivityResult(10000, Activity.RESULT_CANCELED, null);
        assertNull(received[0]);

        // With capture on, request 11 opens the camera with a content: output URI. RESULT_OK with
        // no data then hands that output URI to the page.
        host.onShowFileChooser(activity.systemWebView, value -> received[0] = value, fileInput(true));
        ShadowActivity.IntentForResult camera = shadow.getNextStartedActivityForResult();
        assertEquals(11, camera.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        activity.onActivityResult(11, Activity.RESULT_OK, null);
        assertArrayEquals(new Uri[]{output}, received[0]);
    }

    // long-press on an image: save, share, copy link, cancel
    @Test
    public void imageLongPressMenu() throws Exception {
        MainActivity activity = start();
        // The test waits until appReady is set, because the save item at the end depends on it.
        await(() -> AppConfig.appReady);
        String image = "https://img.example/cat.png";
        // An IMAGE_TYPE hit makes a long press open the four-item image menu: 0 save, 1 share, 2
        // copy link, 3 cancel.
        web(activity).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, image));

        assertTrue(longPress(activity.systemWebView));
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(4, menu.getListView().getCount());
        shadowOf(menu).clickOnItem(2);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy link puts the image URL on the clipboard and closes the menu.
        assertEquals(image, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertFalse(menu.isShowing());

        longPress(activity.systemWebView);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent share = shadowOf(activity).getNextStartedActivity();
        // Share starts a chooser whose EXTRA_INTENT wraps the send intent carrying the URL as
        // EXTRA_TEXT.
        assertEquals(image, share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));

        longPress(activity.systemWebView);
        menu = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(menu).clickOnItem(3);
        assertFalse(menu.isShowing());

        // save hands the image to the download path (hidden-prefix branch: the page gets the script)
        longPress(activity.systemWebView);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // The load happens off the UI thread, so the test polls; what gets loaded is the URL twice
        // in a row.
        await(() -> (image + image).equals(web(activity).getLastLoadedUrl()));
    }

    // a page's download reaches checkAndLoadUrl off the UI thread; not ready, then the hidden-prefix branch
    @Test
    public void downloadsReachCheckAndLoadUrl() throws Exception {
        MainActivity activity = start();
        await(() -> AppConfig.appReady);
        // appReady is cleared only after it has become true, so the download listener hits the
        // not-ready branch and shows the app_not_ready toast, which is polled because it comes
        // from another thread.
        AppConfig.appReady = false;
        web(activity).getDownloadListener().onDownloadStart("https://dl.example/f.zip", "", "", "application/zip", 10);
        await(() -> activity.getString(R.string.app_not_ready).equals(ShadowToast.getTextOfLatestToast()));

        AppConfig.appReady = true;
        String url = "https://dl.example/f.zip";
        // Called directly, checkAndLoadUrl returns true; idle(0) runs the posted toast and the
        // load of the URL repeated twice.
        assertTrue(activity.checkAndLoadUrl(activity, url));
        idle(0);
        assertEquals(activity.getString(R.string.link_prefix_message), ShadowToast.getTextOfLatestToast());
        assertEquals(url + url, web(activity).getLastLoadedUrl());
    }

    // the download bar's add downloads with progress in the label; pause and cancel act
    @Test
    public void downloadBar() throws Exception {
        MainActivity activity = start();
        // A 64 KiB temporary file is offered as a file: URI. The bar copies it into the app's
        // external downloads folder under the same name, and the label turns to download_done when
        // the copy is finished.
        File source = File.createTempFile("report", ".bin");
        Files.write(source.toPath(), new byte[64 * 1024]);
        AppHelper.showDownloadBar(activity, Uri.fromFile(source).toString());
        assertEquals(View.VISIBLE, activity.downloadDiv.getVisibility());
        await(() -> activity.getString(R.string.download_done).equals(activity.mSingleDownloadInfoLabel.getText().toString()));
        File saved = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), source.getName());
        assertEquals(source.length(), saved.length());

        // The pause button toggles DownloadButtonListener.paused and switches its label to
        // download_resume; cancel sets cancelled and hides the bar.
        activity.mSingleDownloadPauseBtn.performClick();
        assertTrue(DownloadButtonListener.paused);
        assertEquals(activity.getString(R.string.download_resume), activity.mSingleDownloadPauseBtn.getText().toString());
        activity.mSingleDownloadPauseBtn.performClick();
        assertFalse(DownloadButtonListener.paused);
        activity.mSingleDownloadCancelBtn.performClick();
        assertTrue(DownloadButtonListener.cancelled);
        assertEquals(View.GONE, activity.downloadDiv.getVisibility());
    }
}
