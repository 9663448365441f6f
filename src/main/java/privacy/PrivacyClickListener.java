/*
 * Dialog button callback that keeps the URL and title given at construction and passes them to the
 * privacy popup for the host activity.
 */
package privacy;

import android.content.DialogInterface;

import app.PrivacyPopup;
import webshell.browser.main.MainActivity;

/** Button of the expired-period dialog: shows the privacy popup. */
public final class PrivacyClickListener implements DialogInterface.OnClickListener {
    public final MainActivity host;
    public final String url;
    public final String title;

    public PrivacyClickListener(MainActivity host, String url, String title) {
        this.host = host;
        this.url = url;
        this.title = title;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The which argument is ignored, so every button this listener is attached to does the
        // same thing.
        PrivacyPopup.showPopup(host, url, title);
    }
}
