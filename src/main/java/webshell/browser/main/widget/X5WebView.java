/*
 * Engine web view container for the main screen, also tagged with TbsWebViewMarker; attaching it
 * to an activity also exposes a JavaScript bridge to that activity.
 */
package webshell.browser.main.widget;

import android.content.Context;
import android.util.AttributeSet;

import app.ui.listeners.ExtensionBridge;
import app.webload.WebViewContainer;
import webshell.browser.main.MainActivity;
import webshell.browser.main.tbs.TbsWebViewMarker;

/** The engine's web view of the main screen. */
public class X5WebView extends WebViewContainer implements TbsWebViewMarker {
    public MainActivity page;

    public X5WebView(Context context) {
        super(context);
    }

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setWebViewPage(MainActivity page) {
        this.page = page;
        // Scripts in its pages reach an ExtensionBridge for the same activity under the name
        // extension; EngineTest checks that the inner web view holds it.
        addJavascriptInterface(new ExtensionBridge(page), "extension");
    }
}
