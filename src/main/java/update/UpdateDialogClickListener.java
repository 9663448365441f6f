/*
 * Handles both buttons of the update dialog and picks its action from kind: 0 opens payLoad as the
 * download URL through the activity, and any other kind ends the process when payLoad is "true".
 */
package update;

import android.content.DialogInterface;

public final class UpdateDialogClickListener implements DialogInterface.OnClickListener {
    public UpdateDialogClickListener(UpdateChecker checker, String payLoad, int kind) {
        this.checker = checker;
        this.payLoad = payLoad;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0: {
                checker.activity.checkAndLoadUrl(checker.activity, payLoad);
                break;
            }
            default: {
                // payLoad holds the lower-cased MustUpdate flag here
                if (payLoad.equals("true")) System.exit(0);
                break;
            }
        }
    }

    public final UpdateChecker checker;
    /**
     * Holds the download URL for kind 0 and the MustUpdate text for other kinds.
     */
    public final String payLoad;
    public final int kind;
}
