/*
 * Handles clicks for several MainActivity dialogs. kind picks the dialog, and for the more-menu,
 * which picks the item. The storage kinds open this app's all-files-access settings page or
 * request write permission, closing appDialog where needed. The menu kind acts on whichever web
 * view is current. The exit kinds either dismiss the dialog or end the process.
 */
package app.ui.listeners;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import app.AppConfig;
import permission.ActivityRequester;
import shellapp.res.R;
import webshell.browser.main.MainActivity;
import webshell.browser.main.tbs.TbsWebViewMarker;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final MainActivity host;
    /**
     * {@code 0}/{@code 1}: storage dialog (SDK 30+) positive/negative, {@code 2}: storage dialog (older SDK)
     * positive, {@code 3}: more-menu item, {@code 4}/{@code 5}: exit dialog cancel/confirm
     */
    public final int kind;

    public DialogClickListener(MainActivity host, int kind) {
        this.host = host;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:
                // The package: URI opens the settings entry for this app rather than the list of
                // all apps.
                host.startActivity(new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                        Uri.parse("package:" + host.getPackageName())));
                // appDialog is closed only after the settings screen has been started.
                host.appDialog.close();
                break;
            case 1:
                host.appDialog.close();
                break;
            case 2:
                ActivityRequester.requestPermissions(host, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
                break;
            case 3:
                // The URL is read once, before the item switch, so share and open-in-browser both
                // use the page that was current at the click.
                boolean engine = host.currentView instanceof TbsWebViewMarker;
                String url = engine ? host.x5WebView.getUrl() : host.systemWebView.getUrl();
                // which is the clicked item's position: 0 reloads, 1 shares, 2 opens another
                // browser app. Any other position only dismisses.
                switch (which) {
                    case 0:
                        if (engine)
                            host.x5WebView.reload();
                        else
                            host.systemWebView.reload();
                        break;
                    case 1:
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        // shareText is joined to the URL with no separator; with an empty
                        // shareText only the URL is sent.
                        intent.putExtra(Intent.EXTRA_TEXT, AppConfig.shareText + url);
                        host.startActivity(Intent.createChooser(intent, host.getString(R.string.more_menu_second)));
                        break;
                    case 2:
                        MainActivity.openWithBrowserApp(host, url);
                        break;
                }
                dialog.dismiss();
                break;
            case 4:
                dialog.dismiss();
                break;
            case 5:
                // finish runs first, then System.exit(0) ends the whole process.
                host.finish();
                System.exit(0);
                break;
        }
    }
}
