/*
 * Returning true marks the press as handled and stops the view's default long-press behaviour,
 * whatever the kind.
 */
package app.ui.listeners;

import android.view.View;

/** Consumes long presses so no text gets selected. */
public final class LongClickListener implements View.OnLongClickListener {
    /** {@code 0}: engine web view, {@code 1}: system web view */
    public final int kind;

    public LongClickListener(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean onLongClick(View view) {
        return true;
    }
}
