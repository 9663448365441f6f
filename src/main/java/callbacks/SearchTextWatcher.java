/*
 * Keeps the host's qrIcon in step with a text field: after every edit the icon is shown if any
 * text remains and hidden if the field is empty.
 */
package callbacks;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import webshell.browser.main.MainActivity;

/** Shows the address bar's go icon only while it holds text. */
public final class SearchTextWatcher implements TextWatcher {
    public final MainActivity host;
    public final int kind;

    public SearchTextWatcher(MainActivity host, int kind) {
        this.host = host;
        this.kind = kind;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // GONE also frees the icon's space, so an empty field (length 0) leaves no gap where the
        // icon sat.
        host.qrIcon.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
    }
}
