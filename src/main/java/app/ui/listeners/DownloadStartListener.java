/*
 * Forwards each WebView download start to the shared TaskQueue as a MessageTask with code 10 and
 * the URL; the user agent, content disposition, MIME type and length are dropped.
 */
package app.ui.listeners;

import android.webkit.DownloadListener;

import webshell.browser.main.MainActivity;
import app.tasks.MessageTask;
import update.TaskQueue;

/** Download listener */
public final class DownloadStartListener implements DownloadListener {
  public final MainActivity host;

  public DownloadStartListener(MainActivity host) {
    this.host = host;
  }

  @Override
  public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
    TaskQueue.getInstance().post(new MessageTask(this, 10, url));
  }
}
