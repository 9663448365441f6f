/*
 * Thin wrapper around a framework AlertDialog that offers only showing and dismissing it.
 */
package dialog;

import android.app.AlertDialog;

public final class AppDialog {
    public final AlertDialog dialog;

    public AppDialog(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public void show() {
        dialog.show();
    }

    public void close() {
        dialog.dismiss();
    }
}
