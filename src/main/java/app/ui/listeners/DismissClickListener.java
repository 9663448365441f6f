package app.ui.listeners;

import android.view.View;

import app.AppConfig;
import webshell.browser.main.MainActivity;

/**
 * Event listener that dismisses the {@link MainActivity#lawLayout}.
 */
public final class DismissClickListener implements View.OnClickListener {
  public final int kind;

  public final MainActivity host;
  public final boolean force;

  public DismissClickListener(MainActivity host, boolean force, int kind) {
    this.kind = kind;
    this.host = host;
    this.force = force;
  }

  @Override
  public void onClick(View view) {
    switch (kind) {
      case 0:
        if (!AppConfig.requireAgree || force) {
          host.lawLayout.setVisibility(View.GONE);
          host.showWebsite();
        }
        break;
      default:
        if (!AppConfig.requireAgree || force) {
          host.lawLayout.setVisibility(View.GONE);
          host.showWebsite();
        }
    }
  }
}
