/*
 * Reads the device's Android ID and shows a page in a new WebView inside a dialog the user must
 * answer.
 */
package app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.provider.Settings;
import android.webkit.WebView;

import shellapp.res.R;

public final class PrivacyPopup {
    public static String getDeviceId(Context context) {
        // Settings.Secure.getString can return null; that becomes an empty string, so callers
        // never receive null.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    // The privacy popup: confirming closes it, cancelling leaves.
    public static void showPopup(Activity activity, String url, String title) {
        WebView webView = new WebView(activity);
        webView.loadUrl(url);
        // Not cancelable, so the back key and outside taps do nothing. The confirm button's null
        // listener leaves only the dialog's default dismiss.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setView(webView)
                .setCancelable(false)
                .setPositiveButton(R.string.button_confirm, null)
                .setNegativeButton(R.string.button_cancel, (dialog, which) -> activity.finish())
                .show();
    }
}
