/*
 * Dismisses the dialog whose button was clicked, whatever the button index.
 */
package app.ui.listeners;

import android.content.DialogInterface;

/** OK button of {@link ConfirmDialog#showAlert}. */
public final class AlertOkListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
