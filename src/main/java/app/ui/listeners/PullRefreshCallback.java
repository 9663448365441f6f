/*
 * Connects a pull-to-refresh frame to a web view. A pull starts only when the content can be
 * pulled down, and a refresh reloads the engine or system web view, chosen by kind.
 */
package app.ui.listeners;

import android.view.View;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import webshell.browser.main.MainActivity;

public final class PullRefreshCallback implements PtrHandler {
    public final MainActivity host;
    public final PtrClassicFrameLayout frame;
    /** {@code 0}: engine web view, {@code 1}: system web view */
    public final int kind;

    public PullRefreshCallback(MainActivity host, PtrClassicFrameLayout frame, int kind) {
        this.host = host;
        this.frame = frame;
        this.kind = kind;
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frameLayout, View content, View header) {
        // Uses the library's default test, which allows a pull only when the content cannot scroll
        // further up.
        return PtrDefaultHandler.checkContentCanBePulledDown(frameLayout, content, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frameLayout) {
        switch (kind) {
            case 0:
                host.x5WebView.reload();
                break;
            // Any kind other than 0 reloads the system web view.
            default:
                host.systemWebView.reload();
                break;
        }
        // Called right after reload is requested, not when the page finishes, so the header
        // retracts at once.
        frame.refreshComplete();
    }
}
