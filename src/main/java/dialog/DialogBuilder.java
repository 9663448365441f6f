/*
 * Turns the values collected in a DialogParams into a framework AlertDialog and wraps it in an
 * AppDialog. Callers fill in params and may set a positive listener, then call create once they
 * are done.
 */
package dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import shellapp.res.R;

public final class DialogBuilder {
    public final DialogParams params;
    public DialogInterface.OnClickListener positiveListener;

    public DialogBuilder(Context context) {
        this.params = new DialogParams(context);
    }

    public void setPositiveListener(DialogInterface.OnClickListener listener) {
        this.positiveListener = listener;
    }

    public AppDialog create() {
        DialogParams p = params;
        AlertDialog.Builder builder = new AlertDialog.Builder(p.mContext);
        builder.setTitle(p.mTitle);
        builder.setMessage(p.mMessage);
        // Items and the negative button are added only when they were set, so bare params give a
        // dialog with just a title and a message.
        if (p.mItems != null)
            builder.setItems(p.mItems, p.mOnClickListener);
        if (p.mNegativeButtonText != null)
            builder.setNegativeButton(p.mNegativeButtonText, p.mNegativeButtonListener);
        // The confirm button exists only when a listener was supplied, and its label always comes
        // from the button_confirm string resource.
        if (positiveListener != null)
            builder.setPositiveButton(R.string.button_confirm, positiveListener);
        builder.setOnCancelListener(p.mOnCancelListener);
        return new AppDialog(builder.create());
    }
}
