/*
 * Acts on the entry chosen in the image long-press menu. The hit-test result captured when the
 * menu opened supplies the image URL, and kind decides how to read it. The chosen entry then
 * queues a download on the shared single-thread TaskQueue, opens a share chooser with the URL as
 * plain text, or copies the URL to the clipboard. The menu is dismissed in every case.
 */
package update;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;

import app.tasks.MessageTask;
import app.ui.listeners.DownloadStartListener;
import app.webload.HitTestHolder;
import shellapp.res.R;
import webshell.browser.main.MainActivity;

/** Image long-press menu: 0 save, 1 share, 2 copy link, 3 cancel. */
public final class ImageMenuClickListener implements DialogInterface.OnClickListener {
    public final WebViewLongClickListener owner;
    /** {@link HitTestHolder} (kind 1) or {@link WebView.HitTestResult} (kind 2) */
    public final Object result;
    public final int kind;

    public ImageMenuClickListener(WebViewLongClickListener owner, Object result, int kind) {
        this.owner = owner;
        this.result = result;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MainActivity activity = owner.activity;
        String url;
        // Any kind other than 1 is treated as a platform hit-test result; in both branches
        // getExtra supplies the URL.
        switch (kind) {
            case 1:
                url = ((HitTestHolder) result).result.getExtra();
                break;
            default:
                url = ((WebView.HitTestResult) result).getExtra();
                break;
        }
        switch (which) {
            case 0:
                // Saving runs off the main thread; because the queue has one worker, several saves
                // run one after another in the order they were chosen.
                TaskQueue.getInstance().post(new MessageTask(new DownloadStartListener(activity), 10, url));
                break;
            case 1:
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, url);
                // The chooser lets the user pick the target app, titled with the share_image
                // string.
                activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share_image)));
                break;
            case 2:
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText(activity.getString(R.string.copy_image_link), url));
                break;
        }
        // Also reached for entry 3 (cancel), which matches no case, so that entry only closes the
        // menu.
        dialog.dismiss();
    }
}
