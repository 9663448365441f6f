// Stand-in for the browser engine SDK (engine web view): a FrameLayout over a system WebView that every call is handed to.
package app.webload;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

public class WebViewContainer extends FrameLayout {
    public final WebView webView;
    public boolean usesX5Core; // the stand-in never runs on the engine's own core, where the inner system web view is absent
    private final WebSettingsWrapper settings;

    public WebViewContainer(Context context) {
        this(context, null);
    }

    public WebViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        webView = new WebView(context);
        addView(webView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        settings = new WebSettingsWrapper(webView.getSettings());
    }

    // Long presses land on the inner web view, so it gets the listener too.
    @Override
    public void setOnLongClickListener(OnLongClickListener listener) {
        super.setOnLongClickListener(listener);
        webView.setOnLongClickListener(listener);
    }

    public boolean canGoBack() {
        return webView.canGoBack();
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public void reload() {
        webView.reload();
    }

    public void destroy() {
        webView.destroy();
    }

    public HitTestHolder getHitTestResult() {
        return new HitTestHolder(webView.getHitTestResult());
    }

    public WebSettingsWrapper getSettings() {
        return settings;
    }

    public void setDownloadListener(DownloadListener listener) {
        webView.setDownloadListener(listener);
    }

    public void setWebViewClient(WebViewClient client) {
        webView.setWebViewClient(client);
    }

    public void setWebChromeClient(WebChromeClient client) {
        webView.setWebChromeClient(client);
    }

    public void evaluateJavascript(String script, ValueCallback<String> callback) {
        webView.evaluateJavascript(script, callback);
    }

    public void addJavascriptInterface(Object object, String name) {
        webView.addJavascriptInterface(object, name);
    }

    public String getUrl() {
        return webView.getUrl();
    }

    // The engine's extension object; the stand-in has none.
    public Object getX5WebViewExtension() {
        return null;
    }
}
