/*
 * Selects the whole search text when the box gains focus, so typing replaces it, and hides the
 * keyboard when focus leaves.
 */
package callbacks;

import android.view.View;

import util.ActivityUtils;
import webshell.browser.main.MainActivity;

public final class SearchFocusListener implements View.OnFocusChangeListener {
    public final MainActivity host;
    public final int kind;

    public SearchFocusListener(MainActivity host, int kind) {
        this.host = host;
        this.kind = kind;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus)
            host.mSearch.selectAll();
        else
            ActivityUtils.hideKeyboard(host);
    }
}
