/*
 * Dismisses a dialog when it is cancelled, for example by the back key on a cancelable dialog.
 */
package app.ui.listeners;

import android.content.DialogInterface;

import webshell.browser.main.MainActivity;

public final class DialogCancelListener implements DialogInterface.OnCancelListener {
    public final MainActivity host;

    public DialogCancelListener(MainActivity host) {
        this.host = host;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        dialog.dismiss();
    }
}
