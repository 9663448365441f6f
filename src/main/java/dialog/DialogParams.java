/*
 * Mutable holder of dialog settings that DialogBuilder.create reads; every field except the
 * context may stay null, and create leaves out the items and the negative button when theirs are
 * null.
 */
package dialog;

import android.content.Context;
import android.content.DialogInterface;

/** What a {@link DialogBuilder} builds its dialog from. */
public final class DialogParams {
    public final Context mContext;
    public CharSequence mTitle;
    public CharSequence mMessage;
    public CharSequence mNegativeButtonText;
    public DialogInterface.OnClickListener mNegativeButtonListener;
    /** item clicks */
    public DialogInterface.OnClickListener mOnClickListener;
    public CharSequence[] mItems;
    public DialogInterface.OnCancelListener mOnCancelListener;

    public DialogParams(Context context) {
        this.mContext = context;
    }
}
