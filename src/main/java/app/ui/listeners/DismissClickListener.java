/*
 * Click handler that hides the host's lawLayout and calls showWebsite to reveal the site. Both
 * kind branches run the same check, so kind does not change the outcome.
 */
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
  public final boolean agreed;

  public DismissClickListener(MainActivity host, boolean agreed, int kind) {
    this.kind = kind;
    this.host = host;
    this.agreed = agreed;
  }

  @Override
  public void onClick(View view) {
    switch (kind) {
      case 0:
        // When AppConfig.requireAgree is set, a listener built with agreed false does nothing.
        if (!AppConfig.requireAgree || agreed) {
          host.lawLayout.setVisibility(View.GONE);
          host.showWebsite();
        }
        break;
      default:
        if (!AppConfig.requireAgree || agreed) {
          host.lawLayout.setVisibility(View.GONE);
          host.showWebsite();
        }
    }
  }
}
