/*
 * Gives a view input focus as soon as a finger touches it.
 */
package callbacks;

import android.view.MotionEvent;
import android.view.View;

import webshell.browser.main.MainActivity;

public final class TouchListener implements View.OnTouchListener {
    public final int kind;
    public final MainActivity host;

    public TouchListener(int kind, MainActivity host) {
        this.kind = kind;
        this.host = host;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Returning false leaves the touch unconsumed, so the view's normal touch handling still
        // runs after the focus request.
        if (event.getAction() == MotionEvent.ACTION_DOWN)
            view.requestFocus();
        return false;
    }
}
