/*
 * A Runnable that carries one deferred action, picked by kind, against a stored target and string.
 * Each constructor pairs one target type with its kind. Every branch drives an activity, a web
 * page load or a toast, so it must run where such calls are allowed.
 */
package app.tasks;

import android.content.Context;
import android.widget.Toast;

import app.ui.listeners.DownloadStartListener;
import webshell.browser.main.MainActivity;

public final class MessageTask implements Runnable {
    /** {@code 8}: run a script, {@code 10}: hand a download URL over, {@code 14}: show a toast */
    public final int kind;

    /** {@link MainActivity}, {@link DownloadStartListener} or {@link Context} */
    public final Object target;

    public final String text;

    public MessageTask(MainActivity activity, int kind, String script) {
        this.kind = kind;
        this.target = activity;
        this.text = script;
    }

    public MessageTask(Context context, String text, int kind) {
        this.kind = kind;
        this.target = context;
        this.text = text;
    }

    public MessageTask(DownloadStartListener listener, int kind, String url) {
        this.kind = kind;
        this.target = listener;
        this.text = url;
    }

    @Override
    public void run() {
        // kind must match the constructor used. Kind 8 needs a MainActivity and kind 10 a
        // DownloadStartListener, or the cast throws. Every other kind, not only 14, takes the
        // toast branch and needs a Context.
        switch (kind) {
            case 8:
                ((MainActivity) target).loadUrl(text);
                break;
            case 10:
                DownloadStartListener listener = (DownloadStartListener) target;
                // The listener's host is both the receiver and the first argument of
                // checkAndLoadUrl.
                listener.host.checkAndLoadUrl(listener.host, text);
                break;
            default:
                Toast.makeText((Context) target, text, Toast.LENGTH_LONG).show();
                break;
        }
    }
}
