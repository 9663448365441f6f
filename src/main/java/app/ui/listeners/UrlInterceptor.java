/*
 * Hands each URL decision to a new PageWebClient of kind 0. After each finished page it refreshes
 * the nav buttons and runs the configured script in the engine web view.
 */
package app.ui.listeners;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.AppConfig;
import webshell.browser.main.MainActivity;

/** Web view client of the engine web view (X5WebView). */
public final class UrlInterceptor extends WebViewClient {
    public final int kind;
    public final MainActivity host;

    public UrlInterceptor(int kind, MainActivity host) {
        this.kind = kind;
        this.host = host;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // A fresh PageWebClient is made for every URL, so no state carries over between calls made
        // here.
        return new PageWebClient(0, host).shouldOverrideUrlLoading(webView, url);
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        host.updateNavButtons();
        // The script runs on every finished page, and only when AppConfig.injectedScript is
        // non-empty.
        if (!"".equals(AppConfig.injectedScript))
            host.x5WebView.evaluateJavascript(AppConfig.injectedScript, null);
    }
}
