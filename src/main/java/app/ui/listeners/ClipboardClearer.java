/*
 * Each run empties the primary clip and posts itself again on the given handler. Once posted, it
 * keeps repeating until it is removed from that handler.
 */
package app.ui.listeners;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;

import webshell.browser.main.MainActivity;

/** Clears the clipboard every 2 s while text selection is off. */
public final class ClipboardClearer implements Runnable {
    public final MainActivity host;
    public final Handler handler;
    /** {@code 0}: engine web view, {@code 1}: system web view */
    public final int kind;

    public ClipboardClearer(MainActivity host, Handler handler, int kind) {
        this.host = host;
        this.handler = handler;
        this.kind = kind;
    }

    @Override
    public void run() {
        ((ClipboardManager) host.getSystemService(Context.CLIPBOARD_SERVICE)).clearPrimaryClip();
        // The delay counts from the end of this run, so the period is 2 s plus the time the
        // clearing takes.
        handler.postDelayed(this, 2000L);
    }
}
