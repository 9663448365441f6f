/*
 * Confirm-button callback that does no loading itself; it passes its URL to the activity through
 * the default EventBus.
 */
package update;

import android.content.DialogInterface;

import org.greenrobot.eventbus.EventBus;

import webshell.browser.main.MainActivity;

/** Start dialog's confirm: MainActivity.onUpdateEvent loads the URL. */
public final class UpdateConfirmListener implements DialogInterface.OnClickListener {
    public final MainActivity host;
    public final String url;

    public UpdateConfirmListener(MainActivity host, String url) {
        this.host = host;
        this.url = url;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Every subscriber for UpdateEvent receives the URL as data, together with code 33221.
        EventBus.getDefault().post(new UpdateEvent(33221, url));
    }
}
