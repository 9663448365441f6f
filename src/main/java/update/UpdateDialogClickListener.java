package update;

import android.app.Activity;
import android.content.DialogInterface;

import webshell.browser.main.MainActivity;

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
                Activity activity = checker.activity;
                ((MainActivity) activity).checkAndLoadUrl(activity, payLoad);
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
    public final String payLoad;
    public final int kind;
}
