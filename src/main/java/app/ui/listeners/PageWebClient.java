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
  public void onLoadResource(WebView webView, String s) {
    switch (kind) {
      default:
        super.onLoadResource(webView, s);
        break;
      case 1:
        super.onLoadResource(webView, s);
    }
  }

  @Override
  public void onPageFinished(WebView webView, String s) {
    switch (kind) {
      case 0:
        MainActivity act0 = (MainActivity) target;
        super.onPageFinished(webView, s);
        act0.uiHandler.sendEmptyMessageDelayed(0, 5 * 1000);
        if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.JELLY_BEAN)
          act0.updateNavButtons();

        if (!"".equals(AppConfig.injectedScript))
          act0.systemWebView.evaluateJavascript(AppConfig.injectedScript, null);

        if (!AppConfig.defaultScriptSkipped)
          act0.systemWebView.evaluateJavascript(
              StringDecoder.decode(""), null);

        act0.systemWebView.evaluateJavascript(
            ""
                + StringDecoder.decode("")
                + (AppConfig.extraScriptEnabled ? StringDecoder.decode("") : "")
                + StringDecoder.decode(""),
            null);
        break;
      default:
        WebViewHost act1 = (WebViewHost) target;
        act1.loadingView.setVisibility(View.GONE);
        act1.contentView.setVisibility(View.VISIBLE);
        MainActivity activity = act1.mainActivity;
        if (activity != null)
          activity.onSearchSubmit(webView.getTitle());
        super.onPageFinished(webView, s);
        break;
    }
  }

  @Override
  public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
    switch (kind) {
      default:
        super.onPageStarted(webView, s, bitmap);
        break;
      case 1:
        MainActivity activity = ((WebViewHost) target).mainActivity;
        if (activity != null) {
          activity.onSearchSubmit(s);
        }
    }
  }

  @Override
  public void onReceivedError(WebView webView, int i, String s, String s1) {
    switch (kind) {
      default:
        super.onReceivedError(webView, i, s, s1);
        break;
      case 1:
        super.onReceivedError(webView, i, s, s1);
    }
  }

  @Override
  public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
    switch (kind) {
      default:
        super.onReceivedSslError(webView, sslErrorHandler, sslError);
        break;
      case 1:
        sslErrorHandler.cancel();
        break;
    }
  }

  @Override
  public WebResourceResponse shouldInterceptRequest(WebView webview, String s) {
    switch (kind) {
      default:
        return super.shouldInterceptRequest(webview, s);
      case 1:
        return null;
    }
  }

  @Override
  public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webresourcerequest) {
    switch (kind) {
      default:
        return super.shouldOverrideUrlLoading(webView, webresourcerequest);
      case 1:
        return shouldOverrideUrlLoading(webView, webresourcerequest.getUrl().toString());
    }
  }

  @Override
  public boolean shouldOverrideUrlLoading(WebView webView, String s) {
    boolean flag = false;
    switch (kind) {
      case 0:
        MainActivity activity = (MainActivity) target;
        if (MainActivity.isWebUrl(activity, s.toLowerCase())) {
          if (!AppConfig.inAppUrlKeywords.equals("")) {
            String sList[] = AppConfig.inAppUrlKeywords.split(",");
            int intArrLen = sList.length;
            flag = false;
            for (int i = 0; i < intArrLen; i++) {
              if (s.toLowerCase().contains(sList[i].toLowerCase())) {
                flag = true;
                break;
              }
            }
            // No keyword matched: leave the app and let the browser open it
            if (!flag) {
              MainActivity.openWithBrowserApp(activity.activity, s);
              return true;
            }
          }
          flag = false;
        } else {
          MainActivity.openExternalIntent(activity, s);
          flag = true;
        }
        break;
      default:
        WebViewHost act1 = (WebViewHost) target;
        try {
          if (!s.startsWith(StringDecoder.decode(""))
              && !s.startsWith(StringDecoder.decode(""))
              && !s.startsWith("ftp")) {
            Uri uri = Uri.parse(s);
            String scheme = uri.getScheme();
            if (!TextUtils.isEmpty(scheme)) {
              boolean startsWith = s.startsWith(StringDecoder.decode(""));
              String s2 = StringDecoder.decode("");
              if (!startsWith
                  && !s.startsWith(StringDecoder.decode(""))
                  && !s.startsWith("")
                  && !s.startsWith(StringDecoder.decode(""))
                  && !s.startsWith(StringDecoder.decode(""))
                  && !s.startsWith(StringDecoder.decode(""))
                  && !s.startsWith(StringDecoder.decode(""))
                  && !s.startsWith(StringDecoder.decode(""))
                  && !s.startsWith(s2)
                  && !s.startsWith(StringDecoder.decode(""))) {
                return true;
              }
              s.startsWith(s2);
              Intent intent = new Intent(StringDecoder.decode(""), uri);
              act1.context.startActivity(intent);
              return true;
            }
          }
        } catch (Exception exception) {
        }
        act1.beforeLoad();
        return false;
    }
    return flag;
  }
}
