package app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.provider.Settings;
import android.webkit.WebView;

import shellapp.res.R;
import webshell.browser.main.StringDecoder;

public final class FileSizeFormatter {
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    // The privacy popup: accepting stores the acceptance for this device, cancelling leaves.
    public static void showPopup(Activity activity, String url, String title) {
        WebView webView = new WebView(activity);
        webView.loadUrl(url);
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setView(webView)
                .setCancelable(false)
                .setPositiveButton(R.string.button_confirm, (dialog, which) -> activity.getPreferences(Context.MODE_PRIVATE).edit()
                        .putString(StringDecoder.decode(""), "true")
                        .putString(StringDecoder.decode(""), getDeviceId(activity))
                        .commit())
                .setNegativeButton(R.string.button_cancel, (dialog, which) -> activity.finish())
                .show();
    }
}
