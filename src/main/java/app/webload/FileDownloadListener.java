/*
 * Adapts the android.webkit DownloadListener interface to a DownloadStartListener built for the
 * given activity, forwarding all five arguments unchanged.
 */
package app.webload;

import android.webkit.DownloadListener;

import app.ui.listeners.DownloadStartListener;
import webshell.browser.main.MainActivity;

// The engine web view's download listener: same hand-off as DownloadStartListener.
public final class FileDownloadListener implements DownloadListener {
    public final DownloadStartListener delegate;

    public FileDownloadListener(MainActivity activity) {
        // One delegate is made per listener and reused for every download it receives.
        this.delegate = new DownloadStartListener(activity);
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        delegate.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
    }
}
