/*
 * Platform WebView subclass that can be given a back reference to the activity that owns it.
 */
package webshell.browser.main.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import webshell.browser.main.MainActivity;

/** The system web view of the main screen. */
public class ContentView extends WebView {
    public MainActivity page;

    public ContentView(Context context) {
        super(context);
    }

    public ContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only stores the reference; unlike X5WebView it registers no JavaScript bridge.
     */
    public void setWebViewPage(MainActivity page) {
        this.page = page;
    }
}
