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
  public boolean onKey(View view, int n, KeyEvent keyEvent) {
    if (n == 66 && keyEvent.getAction() == 0)
      host.loadUrl(host.mSearch.getText().toString());
    return false;
  }
}
