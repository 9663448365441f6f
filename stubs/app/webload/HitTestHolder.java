// Stand-in for the browser engine SDK (hit-test result): holds the inner system web view's hit-test result.
package app.webload;

import android.webkit.WebView;

public final class HitTestHolder {
    public WebView.HitTestResult result;

    public HitTestHolder(WebView.HitTestResult result) {
        this.result = result;
    }
}
