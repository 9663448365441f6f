/*
 * Runnable that captures a host, an activity and a URL, and when run performs the action picked by
 * kind; only kind 4 does anything, showing the download bar for the URL.
 */
package loader;

import android.app.Activity;

import app.AppHelper;
import webshell.browser.main.MainActivity;

public final class LoadRunnable implements Runnable {
    public final MainActivity host;
    public final Activity activity;
    public final String url;
    public final int kind;

    public LoadRunnable(MainActivity host, Activity activity, String url, int kind) {
        this.host = host;
        this.activity = activity;
        this.url = url;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Every kind other than 4 makes run do nothing.
        switch (kind) {
            case 4:
                AppHelper.showDownloadBar(activity, url);
                break;
        }
    }
}
