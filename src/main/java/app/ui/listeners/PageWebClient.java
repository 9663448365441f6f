/*
 * One WebViewClient shared by two hosts, chosen by kind: 0 means target is a MainActivity, and 1
 * means it is a WebViewHost. For the activity, a finished page schedules a UI message, refreshes
 * navigation and runs configured scripts, and link handling keeps web URLs in the view only when
 * they match configured keywords. For the host, page start and finish report to the activity's
 * onSearchSubmit, SSL errors cancel the load, and links go either to an Intent or to the WebView
 * after beforeLoad.
 */
package app.ui.listeners;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.AppConfig;
import webshell.browser.main.MainActivity;
import webshell.browser.main.StringDecoder;
import app.webhost.WebViewHost;

public final class PageWebClient extends WebViewClient {
  /** {@code 0}: {@link MainActivity}, {@code 1}: {@link WebViewHost} */
  public final int kind;

  /** {@link MainActivity} or {@link WebViewHost} */
  public final Object target;

  public PageWebClient(int kind, Object target) {
    super();
    this.kind = kind;
    this.target = target;
  }

  @Override
  public void onLoadResource(WebView webView, String url) {
    switch (kind) {
      default:
        super.onLoadResource(webView, url);
        break;
      case 1:
        super.onLoadResource(webView, url);
    }
  }

  @Override
  public void onPageFinished(WebView webView, String url) {
    switch (kind) {
      case 0:
        MainActivity mainActivity = (MainActivity) target;
        super.onPageFinished(webView, url);
        // Sends message 0 to the activity's uiHandler five seconds after each finished load.
        mainActivity.uiHandler.sendEmptyMessageDelayed(0, 5 * 1000);
        // Navigation buttons refresh only on API 16 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
          mainActivity.updateNavButtons();

        // The configured script runs only when it is non-empty; the null callback discards its
        // result.
        if (!"".equals(AppConfig.injectedScript))
          mainActivity.systemWebView.evaluateJavascript(AppConfig.injectedScript, null);

        if (!AppConfig.defaultScriptSkipped)
          mainActivity.systemWebView.evaluateJavascript(
              StringDecoder.decode(""), null);

        // This script always runs; it is built from three decoded parts, and the middle part is
        // included only when extraScriptEnabled is set.
        mainActivity.systemWebView.evaluateJavascript(
            StringDecoder.decode("")
                + (AppConfig.extraScriptEnabled ? StringDecoder.decode("") : "")
                + StringDecoder.decode(""),
            null);
        break;
      default:
        WebViewHost host = (WebViewHost) target;
        // Swaps the loading view for the content and passes the page title to the activity,
        // skipping that step when the host has no activity.
        host.loadingView.setVisibility(View.GONE);
        host.contentView.setVisibility(View.VISIBLE);
        MainActivity activity = host.mainActivity;
        if (activity != null)
          activity.onSearchSubmit(webView.getTitle());
        super.onPageFinished(webView, url);
        break;
    }
  }

  @Override
  public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
    switch (kind) {
      default:
        super.onPageStarted(webView, url, bitmap);
        break;
      case 1:
        // Reports the starting URL instead of calling super.
        MainActivity activity = ((WebViewHost) target).mainActivity;
        if (activity != null) {
          activity.onSearchSubmit(url);
        }
    }
  }

  @Override
  public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
    switch (kind) {
      default:
        super.onReceivedError(webView, errorCode, description, failingUrl);
        break;
      case 1:
        super.onReceivedError(webView, errorCode, description, failingUrl);
    }
  }

  @Override
  public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
    switch (kind) {
      default:
        super.onReceivedSslError(webView, sslErrorHandler, sslError);
        break;
      case 1:
        // Any certificate error stops the load instead of proceeding.
        sslErrorHandler.cancel();
        break;
    }
  }

  @Override
  public WebResourceResponse shouldInterceptRequest(WebView webview, String url) {
    switch (kind) {
      default:
        return super.shouldInterceptRequest(webview, url);
      case 1:
        // Null lets the WebView fetch the resource itself.
        return null;
    }
  }

  @Override
  public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
    switch (kind) {
      default:
        return super.shouldOverrideUrlLoading(webView, request);
      case 1:
        // Kind 1 reduces the request to its URL string and reuses the string overload.
        return shouldOverrideUrlLoading(webView, request.getUrl().toString());
    }
  }

  @Override
  public boolean shouldOverrideUrlLoading(WebView webView, String url) {
    // True tells the WebView that the app has handled the URL, so the WebView does not load it.
    boolean flag = false;
    switch (kind) {
      case 0:
        MainActivity activity = (MainActivity) target;
        if (MainActivity.isWebUrl(activity, url.toLowerCase())) {
          // Keywords are comma-separated and matched case-insensitively as substrings; with
          // "shop,pay", a URL containing "/Pay/order" matches "pay" and stays in the view, while a
          // URL containing neither word opens in the browser app. An empty list keeps every web
          // URL in the view.
          if (!AppConfig.inAppUrlKeywords.equals("")) {
            String[] keywords = AppConfig.inAppUrlKeywords.split(",");
            flag = false;
            for (int i = 0; i < keywords.length; i++) {
              if (url.toLowerCase().contains(keywords[i].toLowerCase())) {
                flag = true;
                break;
              }
            }
            // No keyword matched: leave the app and let the browser open it
            if (!flag) {
              MainActivity.openWithBrowserApp(activity.activity, url);
              return true;
            }
          }
          flag = false;
        } else {
          // Non-web URLs go to openExternalIntent, and the WebView does not load them.
          MainActivity.openExternalIntent(activity, url);
          flag = true;
        }
        break;
      default:
        WebViewHost host = (WebViewHost) target;
        try {
          // URLs starting with either decoded prefix or with "ftp", and URLs without a scheme,
          // skip the Intent path.
          if (!url.startsWith(StringDecoder.decode(""))
              && !url.startsWith(StringDecoder.decode(""))
              && !url.startsWith("ftp")) {
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            if (!TextUtils.isEmpty(scheme)) {
              if (!url.startsWith(StringDecoder.decode(""))
                  && !url.startsWith(StringDecoder.decode(""))
                  && !url.startsWith("")
                  && !url.startsWith(StringDecoder.decode(""))
                  && !url.startsWith(StringDecoder.decode(""))
                  && !url.startsWith(StringDecoder.decode(""))
                  && !url.startsWith(StringDecoder.decode(""))
                  && !url.startsWith(StringDecoder.decode(""))
                  && !url.startsWith(StringDecoder.decode(""))
                  && !url.startsWith(StringDecoder.decode(""))) {
                return true;
              }
              // Wraps the parsed URI in an Intent with a decoded action, starts it from the host's
              // context and keeps the WebView from loading the URL.
              Intent intent = new Intent(StringDecoder.decode(""), uri);
              host.context.startActivity(intent);
              return true;
            }
          }
        } catch (Exception exception) {
        }
        // Reached by skipped URLs, or when parsing or starting the Intent throws, because the
        // exception is swallowed; beforeLoad runs, and false lets the WebView load the URL.
        host.beforeLoad();
        return false;
    }
    return flag;
  }
}
