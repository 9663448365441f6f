/*
 * Key filter for the update dialog.
 */
package update;

import android.content.DialogInterface;
import android.view.KeyEvent;

/** Keeps the update dialog open on the back key. */
public final class UpdateDialogKeyListener implements DialogInterface.OnKeyListener {
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returning true marks the back key as consumed, so it cannot close the dialog; false
        // leaves every other key to normal handling.
        return keyCode == KeyEvent.KEYCODE_BACK;
    }
}
