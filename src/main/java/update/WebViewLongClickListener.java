/*
 * Handles long presses on the app's web views and offers an image menu (save, share, copy link,
 * cancel) when the press lands on an image. Type 0 reads the hit result from a WebViewContainer
 * through HitTestHolder, and every other type casts the view to the system WebView.
 * ImageMenuClickListener handles the chosen item: it gets the raw result with kind 2 or the holder
 * with kind 1.
 */
package update;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import shellapp.res.R;

import webshell.browser.main.MainActivity;

import app.AppConfig;
import util.ActivityUtils;
import app.webload.HitTestHolder;
import app.webload.WebViewContainer;

public final class WebViewLongClickListener implements View.OnLongClickListener {

    public WebViewLongClickListener(MainActivity activity, ViewGroup webView, int type) {
        this.type = type;
        this.activity=activity;
        this.webView=webView;
    }

    @Override
    public final boolean onLongClick(View v) {

        switch (type){
            // System WebView path; the cast fails if webView is not a WebView.
            default: {
                if (activity.checkStoragePermission()) {
                    final WebView systemWebView = (WebView) webView;
                    WebView.HitTestResult result = systemWebView.getHitTestResult();
                    if (result.getType() == WebView.HitTestResult.IMAGE_TYPE || result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                        // With AppConfig.enabled off, an image press is consumed and no menu is
                        // shown.
                        if (!AppConfig.enabled) return true;
                        ActivityUtils.prepareForDialog(activity);
                        final String[] items = new String[]{
                                activity.getString(R.string.save_image),
                                activity.getString(R.string.share_image),
                                activity.getString(R.string.copy_image_link),
                                activity.getString(R.string.cancel)};
                        // Item 0 is preselected. The listener receives this object and the hit
                        // result so it can act on the pressed image.
                        AlertDialog alertDialog = new AlertDialog.Builder(activity).setSingleChoiceItems(items, 0, new ImageMenuClickListener(this, result, 2)).create();
                        alertDialog.setCancelable(true);
                        alertDialog.setTitle(activity.getString(R.string.image_menu_title));
                        alertDialog.show();
                        return true;
                    }
                }
                // Returning true consumes the long press, so the WebView's own text selection
                // starts only when allowTextSelection is set. The same holds when the permission
                // check fails or the press is not on an image.
                return !AppConfig.allowTextSelection;
            }
            case 0:{
                if (activity.checkStoragePermission()) {
                    final HitTestHolder holder = ((WebViewContainer) webView).getHitTestResult();
                    WebView.HitTestResult hitResult = holder.result;
                    // A null result from the container counts as UNKNOWN_TYPE, so no menu appears
                    // and the method falls through to the return below.
                    int hitType=hitResult != null ? hitResult.getType() : WebView.HitTestResult.UNKNOWN_TYPE;
                    if (hitType == WebView.HitTestResult.IMAGE_TYPE || hitType == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                        if (!AppConfig.enabled) return true;
                        ActivityUtils.prepareForDialog(activity);
                        final String[] items = new String[]{
                                activity.getString(R.string.save_image),
                                activity.getString(R.string.share_image),
                                activity.getString(R.string.copy_image_link),
                                activity.getString(R.string.cancel)};
                        AlertDialog alertDialog = new AlertDialog.Builder(activity).setSingleChoiceItems(items, 0, new ImageMenuClickListener(this, holder, 1)).create();
                        alertDialog.setCancelable(true);
                        alertDialog.setTitle(activity.getString(R.string.image_menu_title));
                        alertDialog.show();
                        return true;
                    }
                }
                return !AppConfig.allowTextSelection;
            }
        }
    }

    public final MainActivity activity;
    public final ViewGroup webView;

    public final int type;
}
