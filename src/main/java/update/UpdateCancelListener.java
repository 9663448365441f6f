/*
 * Dialog button callback that dismisses its dialog whichever button is pressed.
 */
package update;

import android.content.DialogInterface;

public final class UpdateCancelListener implements DialogInterface.OnClickListener {
    public final boolean cancelable;

    public UpdateCancelListener(boolean cancelable) {
        this.cancelable = cancelable;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
