package app.ui.listeners;

import android.webkit.JavascriptInterface;

import webshell.browser.main.MainActivity;

/** JavaScript bridge implementation. */
public final class ExtensionBridge {
    public final MainActivity webView;

    public ExtensionBridge(MainActivity webView) {
        this.webView = webView;
    }

    @JavascriptInterface
    public void onLiteWndButtonClicked() {
        webView.x5WebView.getX5WebViewExtension();
    }

    @JavascriptInterface
    public void onX5ButtonClicked() {
        webView.x5WebView.getX5WebViewExtension();
    }

    @JavascriptInterface
    public void onCustomButtonClicked() {
        webView.x5WebView.getX5WebViewExtension();
    }

    @JavascriptInterface
    public void onPageVideoClicked() {
        webView.x5WebView.getX5WebViewExtension();
    }
}
