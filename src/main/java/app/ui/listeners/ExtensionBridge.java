/*
 * Exposes four callbacks to page JavaScript through @JavascriptInterface. Each one calls
 * getX5WebViewExtension on the activity's x5WebView and discards the result, so every button
 * reaches the same call and no value returns to the page.
 */
package app.ui.listeners;

import android.webkit.JavascriptInterface;

import webshell.browser.main.MainActivity;

/** JavaScript bridge implementation. */
public final class ExtensionBridge {
    public final MainActivity activity;

    public ExtensionBridge(MainActivity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void onLiteWndButtonClicked() {
        activity.x5WebView.getX5WebViewExtension();
    }

    @JavascriptInterface
    public void onX5ButtonClicked() {
        activity.x5WebView.getX5WebViewExtension();
    }

    @JavascriptInterface
    public void onCustomButtonClicked() {
        activity.x5WebView.getX5WebViewExtension();
    }

    @JavascriptInterface
    public void onPageVideoClicked() {
        activity.x5WebView.getX5WebViewExtension();
    }
}
