/*
 * Routes a click on one of ConfirmDialog's views to the dialog's cancel or confirm listener,
 * passing the matching DialogInterface button constant, then dismisses the dialog.
 */
package app.ui.listeners;

import android.content.DialogInterface;
import android.view.View;

public final class ConfirmClickListener implements View.OnClickListener {
    public final ConfirmDialog dialog;
    /** {@code 0}: cancel, {@code 1}: sure */
    public final int kind;

    public ConfirmClickListener(ConfirmDialog dialog, int kind) {
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0:
                if (dialog.cancelListener != null)
                    dialog.cancelListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                break;
            // Any kind other than 0 counts as confirm.
            default:
                if (dialog.confirmListener != null)
                    dialog.confirmListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                break;
        }
        // Dismissal follows the listener call and also happens when no listener is set.
        dialog.dismiss();
    }
}
