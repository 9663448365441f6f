/*
 * Handles clicks for many MainActivity buttons, with kind choosing the action. Actions include
 * showing or hiding the website frame, moving back or forward in whichever web view is current,
 * the menu, home, search, closing, and accepting the terms. Kind 2 downloads url on a new thread
 * into the app's external Downloads folder and reports progress to the download label on the UI
 * thread. That loop shares the static paused and cancelled flags with DownloadButtonListener, and
 * this class resets both before each download.
 */
package app.ui.listeners;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import org.greenrobot.eventbus.EventBus;

import app.AppConfig;
import downloads.DownloadButtonListener;
import shellapp.res.R;
import update.PreferenceStore;
import update.UpdateEvent;
import webshell.browser.main.MainActivity;
import webshell.browser.main.StringDecoder;
import webshell.browser.main.tbs.TbsWebViewMarker;

public final class ActionClickListener implements View.OnClickListener {
    public final MainActivity host;
    /** the file to download (kind 2) */
    public final String url;
    public final int kind;

    public ActionClickListener(MainActivity host, int kind) {
        this.host = host;
        this.url = null;
        this.kind = kind;
    }

    public ActionClickListener(MainActivity host, String url, int kind) {
        this.host = host;
        this.url = url;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0:
                // Kinds 11 and 12 show this frame and load a page in it; kind 0 hides it again.
                host.frmWebsite.setVisibility(View.GONE);
                break;
            case 2:
                // Cleared before the thread starts, so a pause or cancel left over from an earlier
                // download does not stop this one at once.
                DownloadButtonListener.paused = false;
                DownloadButtonListener.cancelled = false;
                host.mSingleDownloadPauseBtn.setText(R.string.download_pause);
                new Thread(this::download).start();
                break;
            case 3:
                if (host.currentView instanceof TbsWebViewMarker)
                    host.x5WebView.webView.goBack();
                else
                    host.systemWebView.goBack();
                // Runs after the history move so the back and forward buttons reflect the new
                // position.
                host.updateNavButtons();
                break;
            case 4:
                if (host.currentView instanceof TbsWebViewMarker)
                    host.x5WebView.webView.goForward();
                else
                    host.systemWebView.goForward();
                host.updateNavButtons();
                break;
            case 5:
                host.showMoreMenu();
                break;
            case 6:
                host.loadUrl(host.homeUrl);
                break;
            // Kinds 7 and 9 both close the activity.
            case 7:
            case 9:
                host.finish();
                break;
            case 8:
                // The search box text goes to loadUrl as typed.
                host.loadUrl(host.mSearch.getText().toString());
                break;
            case 10:
                // The same decoded key is written to the in-memory PreferenceStore.values and to
                // shared preferences. commit writes synchronously on the UI thread.
                String key = StringDecoder.decode("");
                PreferenceStore.values.put(key, "true");
                host.getSharedPreferences(StringDecoder.decode(""), Context.MODE_PRIVATE).edit().putString(key, "true").commit();
                host.lawLayout.setVisibility(View.GONE);
                // Runs in order: record the agreement, hide the terms layout, request permissions,
                // then post the event.
                host.requestStartupPermissions();
                // MainActivity.onUpdateEvent starts the short countdown
                EventBus.getDefault().post(new UpdateEvent(332341, null));
                break;
            case 11:
                host.frmWebsite.setVisibility(View.VISIBLE);
                host.welcomeWebView.loadUrl(AppConfig.lawsUrl);
                break;
            case 12:
                host.frmWebsite.setVisibility(View.VISIBLE);
                host.welcomeWebView.loadUrl(AppConfig.privacyUrl);
                break;
        }
    }

    // Runs on its own thread; the download bar's pause and cancel buttons steer it.
    private void download() {
        // The last path segment names the file, and a URL with no path segment falls back to
        // "download". An existing file of that name is overwritten.
        String name = Uri.parse(url).getLastPathSegment();
        File file = new File(host.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
                name == null || name.isEmpty() ? "download" : name);
        try {
            URLConnection connection = new URL(url).openConnection();
            // getContentLength is -1 when the length is unknown or does not fit an int, and the
            // label then shows a byte count.
            long total = connection.getContentLength();
            long done = 0;
            String shown = "";
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                while (true) {
                    // A pause polls every 100 ms instead of blocking. A cancel also ends the wait,
                    // so cancelling a paused download takes effect within one poll.
                    while (DownloadButtonListener.paused && !DownloadButtonListener.cancelled)
                        Thread.sleep(100);
                    if (DownloadButtonListener.cancelled)
                        break;
                    // -1 marks the end of the stream. Short reads are normal, and only the n bytes
                    // read are written.
                    int n = in.read(buffer);
                    if (n == -1)
                        break;
                    out.write(buffer, 0, n);
                    done += n;
                    // Integer percent: 4096 of 10000 bytes gives 409600 / 10000 = 40%. Multiplying
                    // first keeps precision, and long arithmetic cannot overflow here.
                    String text = total > 0 ? done * 100 / total + "%" : done + " B";
                    // The label changes only when its text does, so a known length causes at most
                    // 101 UI posts (0% to 100%).
                    if (!text.equals(shown)) {
                        shown = text;
                        showLabel(text);
                    }
                }
            }
            // By this point try-with-resources has closed both streams, so a cancelled partial
            // file can be deleted.
            if (DownloadButtonListener.cancelled)
                file.delete();
            else
                showLabel(host.getString(R.string.download_done));
        } catch (IOException | InterruptedException e) {
            // A failed connect, a failed read or write, and an interrupted sleep all end here with
            // the failure label.
            showLabel(host.getString(R.string.download_failed));
        }
    }

    private void showLabel(String text) {
        // Views may be touched only on the UI thread, so each label update is posted there from
        // the download thread.
        host.runOnUiThread(() -> host.mSingleDownloadInfoLabel.setText(text));
    }
}
