/*
 * Fetches a remote XML version file at most once a day unless forced, and shows an update dialog
 * when the installed versionCode differs from the published one. run must execute on a worker
 * thread with no Looper. It downloads the file and records today's date in the CheckVersionFlag
 * preferences. It then prepares a Looper, shows the dialog and blocks in Looper.loop until the
 * dialog is dismissed. The buttons go to UpdateDialogClickListener, which opens the download URL
 * or, for a required update, ends the process.
 */
package update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

import shellapp.res.R;
import webshell.browser.main.MainActivity;

public final class UpdateChecker implements Runnable {
    public UpdateChecker(MainActivity activity, String url, boolean forceCheck) {
        this.forceCheck = forceCheck;
        this.activity = activity;
        this.versionUrl = url;
    }

    @Override
    public final void run() {
        String flagName = "CheckVersionFlag";
        // unless forced, skip when the check already ran today
        if (forceCheck || !activity.getSharedPreferences(flagName, Context.MODE_PRIVATE).getString("hasChecked", "").equals(DateFormat.getDateInstance().format(new Date()))) {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            String content = "";
            HttpURLConnection conn = null;
            try {
                // A failure while connecting or reading is swallowed and leaves content empty, so
                // the parsing block below is skipped.
                conn = (HttpURLConnection) new URL(versionUrl).openConnection();
                try (InputStream input = conn.getInputStream()) {
                    byte[] buf = new byte[1024];
                    while (true) {
                        int len = input.read(buf);
                        if (len == -1) break;
                        output.write(buf, 0, len);
                    }
                }
                // toString decodes the bytes with the platform default charset.
                content = output.toString();
                // strip a leading byte order mark
                if (content.startsWith("\ufeff")) content = content.substring(1);
                // The day stamp is written only after a successful download, so a failed fetch
                // still lets a later run retry that day.
                activity.getSharedPreferences(flagName, Context.MODE_PRIVATE).edit().putString("hasChecked", DateFormat.getDateInstance().format(new Date())).commit();
            } catch (Exception ignored) {
            } finally {
                if (conn != null) conn.disconnect();
            }
            if(content.contains("VersionCode")){
                DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
                try {
                    DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
                    InputSource is = new InputSource();
                    is.setCharacterStream(new StringReader(content));
                    Document doc = docBuilder.parse(is);
                    // Each lookup takes the first matching element. A missing tag makes item(0)
                    // null, and the catch below handles the resulting exception, so no dialog
                    // appears.
                    String latestVersion = doc.getElementsByTagName("VersionCode").item(0).getTextContent().trim();
                    String mustUpdate = doc.getElementsByTagName("MustUpdate").item(0).getTextContent().toLowerCase().trim();
                    String versionMemo = doc.getElementsByTagName("VersionMemo").item(0).getTextContent().trim();
                    String updateUrl = doc.getElementsByTagName("DownloadUrl").item(0).getTextContent().trim();
                    long installedVersion = 0L;
                    try {
                  		installedVersion = activity.getApplicationContext().getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
                    } catch (Exception ignored) {}
                    // The comparison is on strings, so any difference shows the dialog, not only a
                    // newer remote version: installed 12 against remote 12 shows nothing, and
                    // against remote 11 it shows the dialog. If getPackageInfo failed,
                    // localVersion is 0.
                    String localVersion = "" + installedVersion;
                    if(!localVersion.equals(latestVersion)) {
                        // Gives this worker thread its own message loop so the dialog can be built
                        // and shown from it; Looper.prepare throws if the thread already has a
                        // Looper.
                        Looper.prepare();
                        AlertDialog dialog = new AlertDialog.Builder(activity).create();
                        dialog.setTitle("\u65b0\u7248\u672c\u68c0\u6d4b");
                        dialog.setMessage("\u53d1\u73b0\u65b0\u7248\u672c\uff0c\u672c\u6b21\u66f4\u65b0\u7684\u4e3b\u8981\u5185\u5bb9\u4e3a\uff1a" + versionMemo);
                        dialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.update_now), new UpdateDialogClickListener(UpdateChecker.this, updateUrl, 0));
                        // The negative button carries the lower-cased MustUpdate text, so
                        // cancelling can close the app when the update is required.
                        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(R.string.cancel), new UpdateDialogClickListener(UpdateChecker.this, mustUpdate, 1));
                        // Because the dialog is not cancelable, a back press or an outside touch
                        // cannot get past the buttons.
                        dialog.setCancelable(false);
                        dialog.setOnKeyListener(new UpdateDialogKeyListener());
                        // the loop below ends once the dialog is gone, which frees this thread
                        dialog.setOnDismissListener(d -> Looper.myLooper().quit());
                        dialog.show();
                        Looper.loop();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    public final MainActivity activity;
    public final boolean forceCheck;
    public final String versionUrl;
}
