/*
 * Holds the views of a page host. beforeLoad shows loadingView and hides contentView; nothing in
 * this class reverses that, so the content stays hidden until other code shows it.
 */
package app.webhost;

import android.content.Context;
import android.view.View;

import webshell.browser.main.MainActivity;
import webshell.browser.main.widget.ContentView;

/** Host of a web page that shows a loading view until the page is there. */
public final class WebViewHost {
    public final Context context;
    public final MainActivity mainActivity;
    public final View loadingView;
    public final ContentView contentView;

    public WebViewHost(Context context, MainActivity mainActivity, View loadingView, ContentView contentView) {
        this.context = context;
        this.mainActivity = mainActivity;
        this.loadingView = loadingView;
        this.contentView = contentView;
    }

    public void beforeLoad() {
        loadingView.setVisibility(View.VISIBLE);
        // GONE rather than INVISIBLE, so the content takes no layout space while the loading view
        // is shown.
        contentView.setVisibility(View.GONE);
    }
}
