/*
 * Loads the search field's text through the host when Enter is pressed; only the ACTION_DOWN event
 * triggers it, so one keystroke loads once.
 */
package app.ui.listeners;

import android.view.KeyEvent;
import android.view.View;

import webshell.browser.main.MainActivity;

public final class EnterKeyListener implements View.OnKeyListener {
  public final MainActivity host;

  public EnterKeyListener(MainActivity host) {
    this.host = host;
  }

  @Override
  public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
    if (keyCode == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_DOWN)
      host.loadUrl(host.mSearch.getText().toString());
    // Returning false lets the view handle the key too.
    return false;
  }
}
