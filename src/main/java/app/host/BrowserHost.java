/*
 * Registers itself as chrome client on the view it is given and mirrors load progress into the
 * activity's progress bar. Full-screen video swaps the web view for the page's custom view inside
 * hostLayout and back again, setting MainApplication.paused while the custom view is shown. File
 * chooser requests from the engine web view go through FileChooserHandler. Other requests park the
 * callback on the activity and start a camera or picker activity for a result.
 */
package app.host;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import app.ui.listeners.FileChooserHandler;
import app.webload.ChooserResult;
import app.webload.WebViewContainer;
import webshell.browser.main.MainActivity;
import webshell.browser.main.MainApplication;
import webshell.browser.main.tbs.TbsWebViewMarker;

/** Chrome client of either web view: progress, full-screen video and the page's file chooser. */
public final class BrowserHost extends WebChromeClient {
    public final MainActivity activity;
    public final ViewGroup webView;
    public final ViewGroup hostLayout;
    public final ViewGroup.LayoutParams hostLayoutParams;
    public View customView;
    public CustomViewCallback customViewCallback;

    public BrowserHost(MainActivity activity, ViewGroup webView, ViewGroup hostLayout, ViewGroup.LayoutParams hostLayoutParams) {
        this.activity = activity;
        this.webView = webView;
        this.hostLayout = hostLayout;
        this.hostLayoutParams = hostLayoutParams;
        // Any view that is not a WebViewContainer is cast to WebView, so another ViewGroup type
        // throws ClassCastException here.
        if (webView instanceof WebViewContainer) {
            ((WebViewContainer) webView).setWebChromeClient(this);
        } else {
            ((WebView) webView).setWebChromeClient(this);
        }
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        activity.progressBar.setProgress(progress);
        // The bar stays visible until progress reaches 100: 99 shows it, 100 hides it.
        activity.progressBar.setVisibility(progress < 100 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // Full screen is entered before the custom view is added, and the web view is hidden so
        // only the video remains visible.
        MainApplication.paused = true;
        activity.setFullScreen(true);
        hostLayout.addView(view, hostLayoutParams);
        webView.setVisibility(View.GONE);
        // Both are kept so onHideCustomView can remove this same view and notify the page. For
        // that reason onHideCustomView relies on a prior onShowCustomView.
        customView = view;
        customViewCallback = callback;
    }

    @Override
    public void onHideCustomView() {
        hostLayout.removeView(customView);
        customView = null;
        MainApplication.paused = false;
        activity.setFullScreen(false);
        webView.setVisibility(View.VISIBLE);
        customViewCallback.onCustomViewHidden();
    }

    @Override
    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
        // The engine web view's request is wrapped in ChooserResult and handled by
        // FileChooserHandler, bypassing the activity's fields.
        if (webView instanceof TbsWebViewMarker) {
            new FileChooserHandler(activity).openFileChooser(new ChooserResult(callback));
            return true;
        }
        // Stored on the activity; the page's upload stays pending until this callback is invoked.
        activity.uploadMessage = callback;
        if (params.isCaptureEnabled()) {
            // An empty row is inserted into the shared image collection so the camera has a
            // content URI to write to. Request code 11 separates capture from the picker's 10000.
            activity.imageUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
            Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            capture.putExtra(MediaStore.EXTRA_OUTPUT, activity.imageUri);
            activity.startActivityForResult(capture, 11);
        } else {
            activity.startActivityForResult(params.createIntent(), 10000);
        }
        // True in both branches, which tells the web view that the request was taken.
        return true;
    }
}
