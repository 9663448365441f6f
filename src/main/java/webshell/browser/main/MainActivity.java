/*
 * Hosts the app's web content inside one activity, using either x5WebView or systemWebView
 * depending on whether currentView is a TbsWebViewMarker. onCreate reads AppConfig to set
 * orientation, full screen, status bar colour and icon contrast. It builds homeUrl from one
 * configured entry plus a hashed device id, wires the toolbar and search listeners, and shows the
 * optional start, update, privacy and welcome screens. Page loads go through loadUrl, back presses
 * walk history before handleBackExit, and file-chooser results reach whichever pending callback
 * matches the active web view. EventBus registration in onCreate is paired with unregistration in
 * onDestroy.
 */
package webshell.browser.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.AppConfig;
import app.AppHelper;
import app.PrivacyPopup;
import app.ui.listeners.ActionClickListener;
import app.ui.listeners.CountdownTimerTask;
import app.ui.listeners.DialogCancelListener;
import app.ui.listeners.DialogClickListener;
import app.ui.listeners.DismissClickListener;
import app.ui.listeners.ConfirmDialog;
import app.ui.listeners.EnterKeyListener;
import app.ui.listeners.PullRefreshCallback;
import app.tasks.MessageTask;
import app.webload.FilePathCallback;
import app.webload.WebLoadHandler;

import dialog.AppDialog;
import dialog.DialogBuilder;
import dialog.DialogParams;

import callbacks.SearchFocusListener;
import callbacks.SearchTextWatcher;
import callbacks.TouchListener;

import util.ActivityUtils;

import permission.ActivityRequester;

import color.ColorCache;

import update.UpdateChecker;
import update.UpdateCancelListener;
import update.UpdateConfirmListener;
import update.UpdateEvent;
import update.PreferenceStore;

import loader.LoadRunnable;


import privacy.PrivacyClickListener;

import com.umeng.commonsdk.UMConfigure;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import shellapp.res.R;

import webshell.browser.main.tbs.TbsWebViewMarker;
import webshell.browser.main.widget.ContentView;
import webshell.browser.main.widget.X5WebView;

public class MainActivity extends Activity {
    /**
     * Shares MainApplication's handler; checkAndLoadUrl posts to MainApplication.mainHandler
     * directly rather than through this field.
     */
    public final Handler mainHandler = MainApplication.mainHandler;
    public LinearLayout websiteDiv;
    public ViewGroup welcomeDiv;
    public ViewGroup currentView;
    /**
     * Assigned this in onCreate; handleBackExit and setFullScreen read it, so they must not run
     * before onCreate.
     */
    public MainActivity activity;
    /**
     * Parsed from the launching intent's data in onCreate, or left null; when set it takes
     * precedence over homeUrl in loadHomePage and showWebsite.
     */
    public URL urlLaunched;

    /**
     * Empty until onCreate replaces it with one configured entry followed by a query parameter
     * that carries the device hash.
     */
    public String homeUrl = "";

    public X5WebView x5WebView;
    public TextView mSingleDownloadInfoLabel;
    public Button mSingleDownloadAddBtn;
    public Button mSingleDownloadPauseBtn;
    public Button mSingleDownloadCancelBtn;
    public WebView welcomeWebView;
    public EditText mSearch;

    public ImageButton btnBack;
    public ImageButton btnForward;
    public ImageButton btnExit;
    public ImageButton btnHome;
    public ImageButton btnMore;

    public ImageView qrIcon;

    /**
     * Used when currentView is not a TbsWebViewMarker; loadUrl, onBackPressed, updateNavButtons,
     * cancelFileChooser and onDestroy all branch on that same test to pick between this and
     * x5WebView.
     */
    public ContentView systemWebView;

    public static final String[] URL_PREFIXES = {
            StringDecoder.decode(""),
            StringDecoder.decode("")
    };

    /**
     * Pending file-chooser callback for the x5 path, with uploadMessage playing the same role for
     * the system web view; each is cleared right after it is called so a chooser request is
     * answered once.
     */
    public FilePathCallback mInputFilePathCallback;

    /**
     * Looked up in initProgressBar, so it stays null until prepareWebView or initProgressBar has
     * run.
     */
    public ProgressBar progressBar = null;
    public View downloadDiv;

    /**
     * Returns whether storage access is already available; when it is not, it shows a dialog and
     * returns false at once, and the user's answer is handled later by DialogClickListener with
     * codes 0, 1 or 2.
     */
    public final boolean checkStoragePermission() {
        // Reset first so a stale true from an earlier call cannot leak into this result.
        permissionGranted = false;
        // On Android 11 and later, broad storage access is granted only through the all-files
        // access setting, checked with Environment.isExternalStorageManager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                permissionGranted = true;
            } else {
                // Closes any dialog still held so that appDialog refers to a single live dialog at
                // a time.
                if (appDialog != null) {
                    appDialog.close();
                    appDialog = null;
                }
                final DialogBuilder customBuilder = new DialogBuilder(this);
                DialogParams params = customBuilder.params;
                params.mTitle = params.mContext.getText(R.string.dialog_title);
                params.mMessage = params.mContext.getText(R.string.storage_permission_message);

                params.mNegativeButtonText = params.mContext.getText(R.string.button_cancel);
                // Negative button uses code 1 and positive code 0; the pre-Android-11 dialog below
                // uses code 2 and has no negative button.
                params.mNegativeButtonListener = new DialogClickListener(this, 1);
                customBuilder.setPositiveListener(new DialogClickListener(this, 0));
                appDialog = customBuilder.create();
                appDialog.show();
            }
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ActivityRequester.checkPermission(this, StringDecoder.decode("")) == PackageManager.PERMISSION_GRANTED) {
            // Runtime permissions do not exist below Android 6, so older devices count as granted
            // without asking.
            permissionGranted = true;
        } else {
            if (appDialog != null) {
                appDialog.close();
                appDialog = null;
            }

            final DialogBuilder customBuilder = new DialogBuilder(this);
            DialogParams params = customBuilder.params;
            params.mTitle = params.mContext.getText(R.string.dialog_title);
            params.mMessage = params.mContext.getText(R.string.storage_permission_message);

            customBuilder.setPositiveListener(new DialogClickListener(this, 2));
            appDialog = customBuilder.create();
            appDialog.show();
        }
        // Reflects only the synchronous checks; a grant made from the dialog is not seen by this
        // return value.
        return permissionGranted;
    }

    /**
     * Holds the storage dialog currently shown by checkStoragePermission, or null.
     */
    public AppDialog appDialog;
    /**
     * Written by checkStoragePermission and by onRequestPermissionsResult for request code 1.
     */
    public boolean permissionGranted = false;

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1 updates the flag; results for other codes are passed to super and
        // otherwise ignored.
        switch (requestCode) {
            case 1:
                // An empty grantResults array, which the platform delivers when the request is
                // interrupted, counts as denied.
                permissionGranted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
                break;
        }
    }


    /**
     * Created with the field initialisers; onCreate sends it message 1 and onDestroy removes every
     * pending message.
     */
    public final WebLoadHandler uiHandler = new WebLoadHandler(this);

    /**
     * Dims a navigation button to alpha 120 when that direction has no history and restores it to
     * 255 when it has.
     */
    public final void updateNavButtons() {
        if (this.currentView instanceof TbsWebViewMarker) {
            if (this.x5WebView.canGoBack()) {
                this.btnBack.setAlpha(255);
            } else {
                this.btnBack.setAlpha(120);
            }
            if (this.x5WebView.usesX5Core) {
                throw null;
            }
            // In the x5 branch, the back state comes from x5WebView while the forward state comes
            // from its inner webView.
            if (this.x5WebView.webView.canGoForward()) {
                this.btnForward.setAlpha(255);
                return;
            }
            this.btnForward.setAlpha(120);
            return;
        }
        if (this.systemWebView.canGoBack()) {
            this.btnBack.setAlpha(255);
        } else {
            this.btnBack.setAlpha(120);
        }
        if (this.systemWebView.canGoForward()) {
            this.btnForward.setAlpha(255);
        } else {
            this.btnForward.setAlpha(120);
        }
    }

    /**
     * Static, so it is shared by every instance and starts at the time the class is loaded rather
     * than at the first back press.
     */
    public static long lastBackPressTime = System.currentTimeMillis();

    /**
     * Without confirmExit, two back presses within 2000 ms exit; with it, a confirmation dialog
     * decides.
     */
    public final void handleBackExit() {
        if (!AppConfig.confirmExit) {
            // Example: a press 3000 ms after the recorded time shows the toast and records now; a
            // second press 800 ms later exits.
            if (System.currentTimeMillis() - lastBackPressTime > 2000L) {
                Toast.makeText(getApplicationContext(), getString(R.string.press_again_to_exit), Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
            } else {
                // finish alone would leave the process alive; System.exit(0) ends it as well.
                finish();
                System.exit(0);
            }
            return;
        }

        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.message = activity.getString(R.string.dialog_title);
        dialog.contentHtml = getString(R.string.exit_confirm_message);
        dialog.confirmText = activity.getString(R.string.button_confirm);
        // Confirm uses DialogClickListener code 5 and cancel code 4; the action behind each code
        // lives in that listener.
        dialog.confirmListener = new DialogClickListener(this, 5);
        dialog.cancelText = getString(R.string.exit_dialog_negative);
        dialog.cancelListener = new DialogClickListener(this, 4);
        dialog.show();
    }

    /**
     * Initialises UMConfigure when an app key is configured, then asks for the configured runtime
     * permissions if any of them is missing.
     */
    public final void requestStartupPermissions() {
        if (!AppConfig.umengAppKey.equals("")) {
            UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, null);
        }
        // SDK_INT above LOLLIPOP means Android 5.1 (API 22) or later.
        if (AppConfig.requestPermissions && Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            boolean anyMissing = false;
            // permissionConfig must hold exactly three comma-separated flags, such as
            // "true,false,true", which selects the first pair and the fourth permission; any other
            // count requests nothing.
            String[] flags = AppConfig.permissionConfig.split(",");
            ArrayList<String> permissions = new ArrayList<>();
            if (flags.length == 3) {
                // Boolean.parseBoolean yields true only for "true" in any letter case, so a blank
                // or mistyped flag counts as false.
                boolean askFirstPair = Boolean.parseBoolean(flags[0]);
                boolean askThird = Boolean.parseBoolean(flags[1]);
                boolean askFourth = Boolean.parseBoolean(flags[2]);
                if (askFirstPair) {
                    String permission1 = StringDecoder.decode("");
                    String permission2 = StringDecoder.decode("");
                    // Plain assignment is safe here because this is the first check to touch
                    // anyMissing.
                    anyMissing = ActivityRequester.checkPermission(this, permission1) != PackageManager.PERMISSION_GRANTED || ActivityRequester.checkPermission(this, permission2) != PackageManager.PERMISSION_GRANTED;
                    permissions.add(permission1);
                    permissions.add(permission2);
                }
                if (askThird) {
                    String permission3 = StringDecoder.decode("");
                    anyMissing = anyMissing || ActivityRequester.checkPermission(this, permission3) != PackageManager.PERMISSION_GRANTED;
                    permissions.add(permission3);
                }
                if (askFourth) {
                    String permission4 = StringDecoder.decode("");
                    anyMissing = anyMissing || ActivityRequester.checkPermission(this, permission4) != PackageManager.PERMISSION_GRANTED;
                    permissions.add(permission4);
                }
            }
            // The request includes every configured permission, granted or not, but it is sent
            // only when at least one of them is missing.
            if (anyMissing) {
                ActivityRequester.requestPermissions(this, permissions.toArray(new String[0]));
            }
        }
    }

    public ViewGroup hostLayout;
    public ViewGroup.LayoutParams hostLayoutParams;

    /**
     * Sets up the progress bar and keeps the window's decor view and a full-size FrameLayout
     * params object in fields for later use.
     */
    public final void prepareWebView() {
        initProgressBar();
        hostLayout = (ViewGroup) getWindow().getDecorView();
        hostLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Same choice of URL as showWebsite: the launch URL when present, otherwise homeUrl.
     */
    public final void loadHomePage() {
        loadUrl(this.urlLaunched == null ? this.homeUrl : this.urlLaunched.toString());
    }

    public final void initProgressBar() {
        progressBar = findViewById(R.id.progressBar1);
        // A maximum of 100 lets progress values be passed as percentages.
        progressBar.setMax(100);
        try {
            // If the drawable cannot be loaded, the bar keeps its default look instead of failing
            // setup.
            progressBar.setProgressDrawable(this.getResources().getDrawable(R.drawable.progress_bar_drawable));
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns false when the app is not ready, when the request fails, or when the header check
     * rejects the response; otherwise it schedules a LoadRunnable for the URL and returns true.
     */
    public final boolean checkAndLoadUrl(final Activity activity, String url) {
        if (!AppConfig.appReady) {
            AppHelper.showMessage(activity, activity.getString(R.string.app_not_ready));
            return false;
        } else if (url.startsWith(StringDecoder.decode(""))) {
            // Links with this prefix make no network request; they only show a message and, for
            // the nested prefix, post a script.
            AppHelper.showMessage(this, activity.getString(R.string.link_prefix_message));
            if (url.startsWith(StringDecoder.decode(""))) {
                // The URL is spliced into the script twice, between decoded fragments, and the
                // result is wrapped as a script URL.
                final String script = new StringBuilder(StringDecoder.decode("")).append(url).append(StringDecoder.decode("")).append(url).append(StringDecoder.decode("")).toString();
                final String scriptUrl = new StringBuilder(StringDecoder.decode("")).append(script).toString();
                // Posting to currentView runs the MessageTask on the UI thread after the view's
                // pending work; currentView must be non-null here.
                this.currentView.post(new MessageTask(this, 8, scriptUrl));
                return true;
            }
            return true;
        }
        HttpURLConnection httpURLConnection = null;
        try {
            // A blocking GET; on Android's main thread this throws NetworkOnMainThreadException,
            // which the catch below turns into false, so callers should run it off the main
            // thread.
            httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
            httpURLConnection.setRequestMethod("GET");
            // getHeaderFields triggers the request itself, so connection errors surface here and
            // are caught below.
            final Map<String, List<String>> headerFields = httpURLConnection.getHeaderFields();
            final List<String> list = headerFields.get(StringDecoder.decode(""));
            // A missing header, or one whose text contains the decoded token, rejects the URL with
            // false before anything is loaded.
            if (list != null && !list.toString().contains(StringDecoder.decode(""))) {
                final List<String> strings = headerFields.get(StringDecoder.decode(""));
                if (strings != null) {
                    // Stores the second header's list text under the URL as key, and only when
                    // that header is present.
                    AppHelper.putSetting(url, strings.toString());
                }
            } else {
                return false;
            }
        } catch (final Exception exception) {
            exception.printStackTrace();
            return false;
        } finally {
            // The finally block disconnects even on the early return false inside the try.
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
        // Reached only after a successful header check; argument 4 selects the LoadRunnable's
        // behaviour.
        LoadRunnable loadRunnable = new LoadRunnable(this, activity, url, 4);
        // run directly on the main thread, otherwise hand over to it
        if (MainApplication.mainThreadId == android.os.Process.myTid()) {
            loadRunnable.run();
        } else {
            MainApplication.mainHandler.post(loadRunnable);
        }
        return true;
    }

    /**
     * Makes the site container visible before loading so the page renders into a shown view, then
     * hides the welcome container.
     */
    public final void showWebsite() {
        websiteDiv.setVisibility(View.VISIBLE);
        loadUrl(this.urlLaunched == null ? this.homeUrl : this.urlLaunched.toString());
        this.welcomeDiv.setVisibility(View.GONE);
    }

    /**
     * Does nothing until currentView exists, so calls made before the web view is set up are
     * dropped rather than queued.
     */
    public final void loadUrl(String url) {
        if (this.currentView == null) {
            return;
        }
        if (this.currentView instanceof TbsWebViewMarker) {
            this.x5WebView.loadUrl(url);
        } else {
            this.systemWebView.loadUrl(url);
        }
        // Moves focus to the page so key input and scrolling go to it rather than to the search
        // box.
        this.currentView.requestFocus();
    }

    /**
     * Handles only request code 10000, and only while the matching callback is pending.
     */
    public final void handleFileChooserResult(final int requestCode, final int resultCode, final Intent intent) {
        if (this.currentView instanceof TbsWebViewMarker) {
            if (requestCode != 10000 || this.mInputFilePathCallback == null) {
                return;
            }
            Uri[] array = null;
            // A cancelled result or a null intent passes null to the callback, which tells the
            // page the chooser was dismissed.
            if (resultCode == Activity.RESULT_OK && intent != null) {
                final String dataString = intent.getDataString();
                final ClipData clipData = intent.getClipData();
                // Multi-select results arrive in ClipData, one Uri per item; for example, three
                // picked files give a three-element array.
                if (clipData != null) {
                    array = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); ++i) {
                        array[i] = clipData.getItemAt(i).getUri();
                    }
                }
                // When the intent also has a data string, it replaces the ClipData array with a
                // single Uri.
                if (dataString != null) {
                    array = new Uri[]{Uri.parse(dataString)};
                }
            }
            this.mInputFilePathCallback.onReceiveValue(array);
            // Cleared after use so a later result cannot answer the same request again.
            this.mInputFilePathCallback = null;
        } else {
            // The system web view branch repeats the same steps, using uploadMessage as its
            // callback.
            if (requestCode != 10000 || this.uploadMessage == null) return;
            Uri[] array = null;
            if (resultCode == Activity.RESULT_OK && intent != null) {
                final String dataString = intent.getDataString();
                final ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    array = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); ++i) {
                        array[i] = clipData.getItemAt(i).getUri();
                    }
                }
                if (dataString != null) {
                    array = new Uri[]{Uri.parse(dataString)};
                }
            }
            this.uploadMessage.onReceiveValue(array);
            this.uploadMessage = null;
        }
    }

    /**
     * Puts the query in the search box, then loads the URL tied to the first decoded substring it
     * contains; a query matching none of the four loads nothing.
     */
    public final void onSearchSubmit(String query) {
        mSearch.setText(query);
        if (query.contains(StringDecoder.decode(""))) {
            loadUrl(StringDecoder.decode(""));
        } else if (query.contains(StringDecoder.decode(""))) {
            loadUrl(StringDecoder.decode(""));
        } else if (query.contains(StringDecoder.decode(""))) {
            loadUrl(StringDecoder.decode(""));
        } else if (query.contains(StringDecoder.decode(""))) {
            loadUrl(StringDecoder.decode(""));
        }
    }

    /**
     * Returns true when the URL starts with any of four decoded prefixes, tested in order.
     */
    public static boolean isWebUrl(MainActivity mainActivity, String url) {
        if (url.startsWith(StringDecoder.decode("")) || url.startsWith(StringDecoder.decode(""))) {
            return true;
        }
        if (url.startsWith(StringDecoder.decode(""))) {
            return true;
        }
        return url.startsWith(StringDecoder.decode(""));
    }

    /**
     * Opens the URL in the first installed app whose lower-cased label contains one of three
     * decoded tokens, falling back to a system chooser.
     */
    public static void openWithBrowserApp(MainActivity mainActivity, String url) {
        PackageManager packageManager = mainActivity.getPackageManager();
        Intent intent = new Intent(StringDecoder.decode(""), null);
        intent.addCategory(StringDecoder.decode(""));
        // MATCH_DEFAULT_ONLY keeps only activities that accept the default category, the ones an
        // implicit start could reach.
        List<ResolveInfo> queryIntentActivities = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        String action = StringDecoder.decode("");
        if (queryIntentActivities != null && queryIntentActivities.size() > 0) {
            for (ResolveInfo resolveInfo : queryIntentActivities) {
                // Locale.ROOT keeps lower-casing independent of the device language, so the token
                // match does not change with locale.
                String appLabel = packageManager.getApplicationLabel(resolveInfo.activityInfo.applicationInfo).toString().toLowerCase(Locale.ROOT);
                if (!appLabel.contains(StringDecoder.decode("")) && !appLabel.contains(StringDecoder.decode("")) && !appLabel.contains(StringDecoder.decode(""))) {
                    continue;
                }
                // An explicit component target skips the chooser and opens that app directly; the
                // loop stops after the first match.
                Intent browserIntent = new Intent();
                browserIntent.setAction(action);
                browserIntent.setData(Uri.parse(url));
                ActivityInfo activityInfo = resolveInfo.activityInfo;
                browserIntent.setClassName(activityInfo.packageName, activityInfo.name);
                mainActivity.startActivity(browserIntent);
                return;
            }
        }
        Intent chooserIntent = new Intent();
        chooserIntent.setAction(action);
        chooserIntent.setData(Uri.parse(url));
        // Starts the chooser only if some activity can handle the intent; otherwise nothing
        // happens and no exception is thrown.
        if (chooserIntent.resolveActivity(mainActivity.getPackageManager()) != null) {
            mainActivity.startActivity(Intent.createChooser(chooserIntent, mainActivity.getString(R.string.choose_browser)));
        }
    }

    /**
     * Parses an intent-scheme URL and starts it, with fallback intents when nothing resolves; any
     * failure is logged, not thrown.
     */
    public static void openExternalIntent(MainActivity mainActivity, String url) {
        try {
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            // Adding CATEGORY_BROWSABLE restricts matching to activities that declare they may be
            // opened from links.
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // Clearing the component and selector leaves the target to the system's intent
            // matching instead of a class named in the URL.
            intent.setComponent(null);
            intent.setSelector(null);
            // Removes every URI grant flag so the started activity receives no read, write,
            // persistable or prefix access through this intent.
            intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                    | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
            // Flags 0 asks whether any activity at all can take the intent; null triggers the
            // fallback built from the raw URL.
            if (mainActivity.getPackageManager().resolveActivity(intent, 0) == null) {
                if (url.contains(StringDecoder.decode(""))) {
                    intent = new Intent(StringDecoder.decode(""));
                    intent.setData(Uri.parse(url));
                } else {
                    intent = new Intent(StringDecoder.decode(""), Uri.parse(url));
                }
            }
            // Can still throw, for example ActivityNotFoundException, which the catch below logs.
            mainActivity.startActivity(intent);
        } catch (final Exception exception) {
            Log.e("==", exception.getMessage());
        }
    }

    /**
     * ThreadMode.MAIN delivers events on the UI thread, so the view calls here need no extra
     * posting.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateEvent(UpdateEvent event) {
        // Code 33221 carries the URL to load in event.data, which must be a String or the cast
        // throws.
        if (event.code == 33221) {
            loadUrl((String) event.data);
        }

        // Checked independently of the first code; starts a CountdownTimerTask with arguments
        // 1500, 500 and 1.
        if (event.code == 332341) {
            CountdownTimerTask timer = new CountdownTimerTask(this, 1500L, 500L, 1);
            timer.start();
        }
    }

    /**
     * Hides the keyboard, then shows a three-item list dialog.
     */
    public final void showMoreMenu() {
        ActivityUtils.hideKeyboard(this);
        String[] items = {
                getString(R.string.more_menu_first),
                getString(R.string.more_menu_second),
                getString(R.string.more_menu_third)
        };

        DialogBuilder builder = new DialogBuilder(this);
        DialogParams params = builder.params;
        params.mItems = items;
        // The tapped item is handled by DialogClickListener code 3 and a dismissal by
        // DialogCancelListener.
        params.mOnClickListener = new DialogClickListener(this, 3);
        params.mOnCancelListener = new DialogCancelListener(this);

        AppDialog dialog = builder.create();
        dialog.show();
    }

    public TextView countdownText;
    public FrameLayout lawLayout;
    public FrameLayout frmWebsite;
    /**
     * Delivered to the pending file callback when request code 11 returns RESULT_OK.
     */
    public Uri imageUri;
    /**
     * Raw ValueCallback used by the system web view path in place of mInputFilePathCallback.
     */
    public ValueCallback uploadMessage;

    /**
     * Answers whichever chooser callback is pending with null and clears it, so the page sees a
     * cancellation and the request is closed.
     */
    public final void cancelFileChooser() {
        if (this.currentView instanceof TbsWebViewMarker) {
            if (this.mInputFilePathCallback != null) {
                this.mInputFilePathCallback.onReceiveValue(null);
                this.mInputFilePathCallback = null;
            }
        } else if (this.uploadMessage != null) {
            this.uploadMessage.onReceiveValue(null);
            this.uploadMessage = null;
        }
    }

    /**
     * Walks back in the active web view's history first and falls through to handleBackExit when
     * there is none.
     */
    @Override
    public final void onBackPressed() {
        if (this.currentView instanceof TbsWebViewMarker) {
            if (this.x5WebView.canGoBack()) {
                if (!this.x5WebView.usesX5Core) {
                    this.x5WebView.webView.goBack();
                    return;
                }
                throw null;
            }
        } else if (this.currentView != null && this.systemWebView.canGoBack()) {
            this.systemWebView.goBack();
            return;
        }
        // Also reached when currentView is null, so back still exits or asks before a page exists.
        handleBackExit();
    }

    /**
     * Runs the full setup: window styling, home URL, listeners, optional dialogs and the welcome
     * screen, with early returns for a duplicate launch and when the welcome screen is off.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = this;
        // Orientation is fixed from config, portrait or landscape, before any layout is inflated.
        setRequestedOrientation(AppConfig.portraitMode ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        // When the launch only brought an existing task forward, this new instance finishes at
        // once and skips all setup.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }

        Hashtable storedValues = PreferenceStore.values;
        String agreementKey = StringDecoder.decode("");
        // A missing key defaults to "false", so a first launch counts as not yet agreed.
        boolean agreementChecked = (storedValues.containsKey(agreementKey) ? (String) storedValues.get(agreementKey) : "false").equals("true");
        // Without a welcome screen there is nothing to agree to, so agreement is treated as given.
        if (!AppConfig.showWelcome) agreementChecked = true;
        // Startup permissions are requested only after agreement, never before the user has
        // accepted.
        if (agreementChecked) {
            requestStartupPermissions();
        }

        if (AppConfig.fullScreen) {
            getWindow().setFormat(PixelFormat.TRANSLUCENT);
            // requestWindowFeature must be called before setContentView, or Android throws, so
            // this block has to stay above it.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Color.parseColor throws IllegalArgumentException for a malformed colour string, which
        // would abort onCreate.
        int statusBarColor = Color.parseColor(AppConfig.statusBarColor);
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(statusBarColor);

        // sRGB to CIE XYZ; the luminance (Y) picks light or dark status bar icons
        ThreadLocal<double[]> tempArray = ColorCache.tempArray;
        // Reuses one array per thread through ThreadLocal instead of allocating a new one on each
        // call.
        double[] xyz = tempArray.get();
        if (xyz == null) {
            xyz = new double[3];
            tempArray.set(xyz);
        }
        int red = Color.red(statusBarColor);
        int green = Color.green(statusBarColor);
        int blue = Color.blue(statusBarColor);
        // Guards against a cached array of the wrong size before values are written into it.
        if (xyz.length != 3) {
            throw new IllegalArgumentException(StringDecoder.decode(""));
        }
        // Each channel is scaled to the range 0 to 1, then linearised, with the small-value range
        // handled linearly.
        double redValue = red / 255.0;
        double redLinear;
        if (redValue < 0.04045) {
            redLinear = redValue / 12.92;
        } else {
            redLinear = Math.pow((redValue + 0.055) / 1.055, 2.4);
        }
        double greenValue = green / 255.0;
        double greenLinear;
        if (greenValue < 0.04045) {
            greenLinear = greenValue / 12.92;
        } else {
            greenLinear = Math.pow((greenValue + 0.055) / 1.055, 2.4);
        }
        double blueValue = blue / 255.0;
        double blueLinear;
        if (blueValue < 0.04045) {
            blueLinear = blueValue / 12.92;
        } else {
            blueLinear = Math.pow((blueValue + 0.055) / 1.055, 2.4);
        }
        xyz[0] = (0.1805 * blueLinear + (0.3576 * greenLinear + 0.4124 * redLinear)) * 100.0;
        xyz[1] = (0.0722 * blueLinear + (0.7152 * greenLinear + 0.2126 * redLinear)) * 100.0;
        xyz[2] = (blueLinear * 0.9505 + (greenLinear * 0.1192 + redLinear * 0.0193)) * 100.0;
        // Example: white gives luminance 100, so 1.0 >= 0.5 selects dark icons; grey 128
        // linearises to about 0.216 per channel, below 0.5, and keeps light icons.
        boolean isBrightColor = xyz[1] / 100.0 >= 0.5;
        View decorView = window.getDecorView();
        if (isBrightColor) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            // Passing 0 clears the light-status-bar flag so light icons show on a dark bar.
            decorView.setSystemUiVisibility(0);
        }

        // Inflated after every window feature and flag above, which Android requires for
        // requestWindowFeature.
        setContentView(R.layout.activity_main);

        this.homeUrl = AppConfig.homeUrlList;
        // A comma-separated list picks one entry at random; for example, "a,b,c" uses nextInt(3)
        // and so yields index 0, 1 or 2.
        if (this.homeUrl.contains(",")) {
            String[] urls = this.homeUrl.split(",");
            this.homeUrl = urls[new Random().nextInt(urls.length)];
        }
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(this.homeUrl);
        // Uses "&" when the chosen URL already has a query, such as "x?a=1", and "?" otherwise, so
        // the added parameter stays well formed.
        urlBuilder.append(this.homeUrl.contains("?") ? "&" : "?");
        urlBuilder.append(StringDecoder.decode(""));
        // device identifier appended to the home URL: first 10 hex chars of a digest
        String uniqueId = Settings.Secure.getString(getContentResolver(), StringDecoder.decode(""))
                + getPackageName() + Build.SERIAL;
        try {
            MessageDigest digest = MessageDigest.getInstance("");
            // getBytes uses the platform default charset to turn the joined identifier into bytes.
            byte[] hash = digest.digest(uniqueId.getBytes());
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                // Masking with 0xff turns a signed byte into 0 to 255 before it is formatted as
                // hex.
                String hexDigits = Integer.toHexString(b & 0xff);
                // Pads single-digit values, so byte 0x0a becomes "0a" and each byte gives two
                // characters.
                if (hexDigits.length() < 2) hex.append(0);
                hex.append(hexDigits);
            }
            // Ten hex characters need at least five digest bytes; if the algorithm is unavailable,
            // the raw unhashed string is appended instead.
            uniqueId = hex.toString().substring(0, 10);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        urlBuilder.append(uniqueId);
        this.homeUrl = urlBuilder.toString();

        EventBus bus = EventBus.getDefault();
        boolean subscribed = false;
        // isRegistered is checked first because EventBus.register throws when the same subscriber
        // is registered twice.
        synchronized (bus) {
            subscribed = bus.isRegistered(this);
        }
        if (!subscribed) {
            EventBus.getDefault().register(this);
        }

        Intent launchIntent = getIntent();
        if (launchIntent != null) {
            try {
                // A launch without data makes getData return null; the resulting exception is
                // swallowed and urlLaunched stays null, so homeUrl is used.
                this.urlLaunched = new URL(launchIntent.getData().toString());
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (Exception ignored) {
            }
        }

        // Hardware acceleration is requested for the whole window; any failure is ignored and
        // setup continues.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                );
            }
        } catch (Exception ignored) {
        }

        this.welcomeDiv = findViewById(R.id.divWelcome);
        this.websiteDiv = findViewById(R.id.divWebsite);

        if (!AppConfig.allowScreenshot) {
            // FLAG_SECURE blocks screenshots and screen recording of this window.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }

        this.btnBack = findViewById(R.id.btnBack1);
        this.btnForward = findViewById(R.id.btnForward1);
        this.btnExit = findViewById(R.id.btnExit1);
        this.btnHome = findViewById(R.id.btnHome1);
        this.mSearch = findViewById(R.id.search_text);
        this.btnMore = findViewById(R.id.btnMore);
        this.qrIcon = findViewById(R.id.QR_code_icon);

        // Each bar is shown or removed by config; setFullScreen later toggles only the bars
        // enabled here.
        findViewById(R.id.topSearchBar).setVisibility(AppConfig.showTopSearchBar ? View.VISIBLE : View.GONE);
        findViewById(R.id.bottomNavigateBar).setVisibility(AppConfig.showBottomBar ? View.VISIBLE : View.GONE);

        // The integer passed to ActionClickListener selects the action: 3 back, 4 forward, 5 more,
        // 6 home, 7 exit, 8 the QR icon, with further codes on the welcome screen.
        btnBack.setOnClickListener(new ActionClickListener(this, 3));
        btnForward.setOnClickListener(new ActionClickListener(this, 4));
        mSearch.setOnKeyListener(new EnterKeyListener(this));
        btnMore.setOnClickListener(new ActionClickListener(this, 5));
        mSearch.setOnFocusChangeListener(new SearchFocusListener(this, 1));
        mSearch.addTextChangedListener(new SearchTextWatcher(this, 1));
        btnHome.setOnClickListener(new ActionClickListener(this, 6));
        btnExit.setOnClickListener(new ActionClickListener(this, 7));
        qrIcon.setOnClickListener(new ActionClickListener(this, 8));

        PtrClassicFrameLayout ptrFrame;
        PullRefreshCallback refreshCallback;
        // Picks the refresh frame and web view ids for the active engine; PullRefreshCallback is
        // given 0 or 1 to match.
        if (currentView instanceof TbsWebViewMarker) {
            ptrFrame = findViewById(R.id.fragment_rotate_header_with_text_view_frame);
            // hideWebView shows exactly one of the two views: true hides the plain web view and
            // shows the pull-to-refresh frame, false does the opposite.
            findViewById(R.id.webview1).setVisibility(AppConfig.hideWebView ? View.GONE : View.VISIBLE);
            ptrFrame.setVisibility(AppConfig.hideWebView ? View.VISIBLE : View.GONE);
            ptrFrame.setLastUpdateTimeRelateObject(this);
            refreshCallback = new PullRefreshCallback(this, ptrFrame, 0);
        } else {
            ptrFrame = findViewById(R.id.fragment_rotate_header_with_text_view_frame1);
            findViewById(R.id.webview11).setVisibility(AppConfig.hideWebView ? View.GONE : View.VISIBLE);
            ptrFrame.setVisibility(AppConfig.hideWebView ? View.VISIBLE : View.GONE);
            ptrFrame.setLastUpdateTimeRelateObject(this);
            refreshCallback = new PullRefreshCallback(this, ptrFrame, 1);
        }
        ptrFrame.setPtrHandler(refreshCallback);

        // Messages run after the current main-thread work, so message 1 is handled after onCreate
        // returns, 10 ms later at the earliest.
        uiHandler.sendEmptyMessageDelayed(1, 10);

        // The start dialog's confirm button passes startDialogUrl to UpdateConfirmListener; cancel
        // goes to UpdateCancelListener with the cancelable flag.
        if (AppConfig.showStartDialog) {
            boolean cancelable = AppConfig.startDialogCancelable;
            AlertDialog startDialog = new AlertDialog.Builder(MainActivity.this)
                    .setTitle(getString(R.string.dialog_title))
                    .setMessage(AppConfig.startDialogMessage)
                    .setCancelable(cancelable)
                    .setNegativeButton(getString(R.string.button_cancel), new UpdateCancelListener(cancelable))
                    .setPositiveButton(getString(R.string.button_confirm), new UpdateConfirmListener(MainActivity.this, AppConfig.startDialogUrl))
                    .create();
            if (!cancelable) {
                startDialog.setCancelable(false);
            }
            startDialog.show();
        }

        if (AppConfig.checkUpdate) {
            // The permission request is asynchronous; the update checker thread starts right away
            // whatever the user answers.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                String storagePerm = StringDecoder.decode("");
                if (ActivityRequester.checkPermission(activity, storagePerm) != PackageManager.PERMISSION_GRANTED) {
                    String[] permissions = {StringDecoder.decode(""), storagePerm};
                    ActivityRequester.requestPermissions(activity, permissions);
                }
            }
            // The check runs on its own thread, so any network work stays off the main thread.
            new Thread(new UpdateChecker(MainActivity.this, AppConfig.updateUrl, AppConfig.forceUpdate)).start();
        }

        // The label lets the expired-period branch leave this block and skip the privacy popup.
        privacyCheck:
        if (AppConfig.showPrivacy) {
            String popupUrl = AppConfig.popupUrl;
            String popupTitle = AppConfig.popupTitle;

            if (!getPreferences(Context.MODE_PRIVATE).getString(StringDecoder.decode(""), "").equals("")) {
                // new Date(String) throws IllegalArgumentException for text it cannot parse, which
                // would abort onCreate.
                Date ruleEndDate = new Date(getPreferences(Context.MODE_PRIVATE).getString(StringDecoder.decode(""), ""));
                // A stored end date still in the future shows a toast with the date and then
                // continues to the popup check below.
                if (ruleEndDate.compareTo(new Date()) > 0) {
                    Toast.makeText(this, new StringBuilder(StringDecoder.decode("")).append(new SimpleDateFormat(StringDecoder.decode("")).format(new Date(getPreferences(Context.MODE_PRIVATE).getString(StringDecoder.decode(""), "")))).append(StringDecoder.decode("")).toString(), Toast.LENGTH_LONG).show();
                } else {
                    // A past or current end date shows a dialog that cannot be cancelled; its only
                    // button goes to PrivacyClickListener.
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    AlertDialog dialogL = builder.create();
                    dialogL.setMessage(StringDecoder.decode(""));
                    dialogL.setTitle(StringDecoder.decode(""));
                    dialogL.setCancelable(false);
                    dialogL.setButton(AlertDialog.BUTTON_NEGATIVE, StringDecoder.decode(""), new PrivacyClickListener(this, popupUrl, popupTitle));
                    dialogL.show();
                    // the expired period dialog replaces the popup
                    break privacyCheck;
                }
            }

            // The popup is shown again unless the stored flag is "true" and the stored device id
            // equals the current one, so a changed device id brings it back.
            if (!getPreferences(Context.MODE_PRIVATE).getString(StringDecoder.decode(""), "").equals("true") || !getPreferences(Context.MODE_PRIVATE).getString(StringDecoder.decode(""), "").equals(PrivacyPopup.getDeviceId(this))) {
                PrivacyPopup.showPopup(this, popupUrl, popupTitle);
            }
        }

        // The welcome container follows config here; later code only wires it when it is visible.
        this.welcomeDiv.setVisibility(AppConfig.showWelcome ? View.VISIBLE : View.GONE);

        EditText editText = new EditText(this);
        editText.setOnTouchListener(new TouchListener(1, this));

        this.mSingleDownloadInfoLabel = findViewById(R.id.mSingleDownloadInfoLabel);
        this.mSingleDownloadAddBtn = findViewById(R.id.mSingleDownloadAddBtn);
        this.mSingleDownloadPauseBtn = findViewById(R.id.mSingleDownloadPauseBtn);
        this.mSingleDownloadCancelBtn = findViewById(R.id.mSingleDownloadCancelBtn);

        this.downloadDiv = findViewById(R.id.divDownload);

        if (!AppConfig.allowScreenshot) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }

        // Everything below sets up the welcome screen, so it is skipped when that screen is
        // disabled.
        if (!AppConfig.showWelcome) return;

        ImageView welcomeImage = findViewById(R.id.iv_welcome);
        this.welcomeWebView = findViewById(R.id.welcome_web_view);
        this.lawLayout = findViewById(R.id.iv_Law);

        TextView disagreeButton = findViewById(R.id.tv_disagree);
        TextView agreeButton = findViewById(R.id.tv_agree);
        this.frmWebsite = findViewById(R.id.frmWebsite);
        this.countdownText = findViewById(R.id.counterDown);

        // The agreement panel appears only when agreement is required and not yet stored.
        boolean showLaw = (!agreementChecked) && AppConfig.requireAgree;
        if (showLaw) {
            if (countdownText != null) countdownText.setVisibility(View.GONE);
            if (lawLayout != null) lawLayout.setVisibility(View.VISIBLE);
        } else {
            if (lawLayout != null) lawLayout.setVisibility(View.GONE);
            // Agreement is required but was not recorded under this key, so a fresh MainActivity
            // is started and this one finishes; the setup below still runs on the finishing
            // instance.
            if (AppConfig.requireAgree) {
                Hashtable agreedValues = PreferenceStore.values;
                String agreedKey = StringDecoder.decode("");
                boolean agreed = (agreedValues.containsKey(agreedKey) ? (String) agreedValues.get(agreedKey) : "false").equals("true");
                if (!agreed) {
                    Intent intent = new Intent(this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        }

        // Codes 9 and 10 handle disagree and agree; 11, 12 and 0 below handle the two links and
        // closing the embedded page.
        disagreeButton.setOnClickListener(new ActionClickListener(this, 9));
        agreeButton.setOnClickListener(new ActionClickListener(this, 10));
        // Both dismiss listeners receive agreementChecked, with 0 for the image and 1 for the
        // countdown text.
        welcomeImage.setOnClickListener(new DismissClickListener(this, agreementChecked, 0));
        countdownText.setOnClickListener(new DismissClickListener(this, agreementChecked, 1));
        findViewById(R.id.linkLaws).setOnClickListener(new ActionClickListener(this, 11));
        findViewById(R.id.linkPrivate).setOnClickListener(new ActionClickListener(this, 12));
        findViewById(R.id.btnCloseWeb).setOnClickListener(new ActionClickListener(this, 0));

        // Hidden by default; shown again below only when the countdown runs and showCountdown is
        // set.
        this.countdownText.setVisibility(View.GONE);

        // While agreement is pending no timer starts, so the welcome screen stays until the user
        // acts.
        if (!AppConfig.requireAgree || agreementChecked) {
            this.countdownText.setVisibility(AppConfig.showCountdown ? View.VISIBLE : View.GONE);
            CountdownTimerTask timerTask = new CountdownTimerTask(this, 3000L, 1000L, 0);
            timerTask.start();
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Acts only while MainApplication.paused is set, and clears it so the next back press is
        // handled normally.
        if (keyCode == KeyEvent.KEYCODE_BACK && MainApplication.paused) {
            MainApplication.paused = false;
            setRequestedOrientation(AppConfig.portraitMode ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            setFullScreen(false);
            // With backOnKey, a page with history goes back, refreshes the button alphas and
            // consumes the key by returning true.
            if (AppConfig.backOnKey) {
                if (this.currentView instanceof TbsWebViewMarker) {
                    if (this.x5WebView.canGoBack()) {
                        if (!this.x5WebView.usesX5Core) {
                            this.x5WebView.webView.goBack();
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                updateNavButtons();
                            }
                            return true;
                        }
                        throw null;
                    }
                } else if (this.currentView != null && this.systemWebView.canGoBack()) {
                    this.systemWebView.goBack();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        updateNavButtons();
                    }
                    return true;
                }
            }
        }
        // Unhandled cases fall to super, which leads to the normal back handling in onBackPressed.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Bars the config disabled stay hidden; only enabled bars and the progress bar follow the
     * full-screen state.
     */
    public final void setFullScreen(boolean isFullScreen) {
        if (AppConfig.showTopSearchBar)
            findViewById(R.id.topSearchBar).setVisibility(isFullScreen ? View.GONE : View.VISIBLE);
        if (AppConfig.showBottomBar)
            findViewById(R.id.bottomNavigateBar).setVisibility(isFullScreen ? View.GONE : View.VISIBLE);

        findViewById(R.id.progressBar1).setVisibility(isFullScreen ? View.GONE : View.VISIBLE);

        // setFlags applies only the bits in the mask, so a value of 0 clears FLAG_FULLSCREEN and
        // leaves the other flags alone.
        activity.getWindow().setFlags(isFullScreen ? WindowManager.LayoutParams.FLAG_FULLSCREEN : 0, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Routes camera and chooser results back to the pending page callback.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("==", new StringBuilder(StringDecoder.decode("")).append(requestCode).append(StringDecoder.decode("")).append(resultCode).append(StringDecoder.decode("")).append(data).toString());
        // On RESULT_OK, request 11 delivers imageUri as the single result; request 0 is accepted
        // with no action.
        if (resultCode == Activity.RESULT_OK) {
            if (this.currentView instanceof TbsWebViewMarker) {
                if (requestCode == 0) {
                } else if (requestCode == 11) {
                    if (this.mInputFilePathCallback != null) {
                        this.mInputFilePathCallback.onReceiveValue(new Uri[]{this.imageUri});
                        this.mInputFilePathCallback = null;
                    }
                }
            } else if (requestCode == 0) {
            } else if (requestCode == 11) {
                if (this.uploadMessage != null) {
                    this.uploadMessage.onReceiveValue(new Uri[]{this.imageUri});
                    this.uploadMessage = null;
                }
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // Cancelling clears the callbacks first, so the request-10000 block below returns
            // early instead of answering twice.
            cancelFileChooser();
        }
        // Chooser results go to handleFileChooserResult only while the matching callback is still
        // pending.
        if (requestCode == 10000) {
            if (this.currentView instanceof TbsWebViewMarker) {
                if (this.mInputFilePathCallback == null) {
                    return;
                }
            } else {
                if (this.uploadMessage == null) {
                    return;
                }
            }
            handleFileChooserResult(requestCode, resultCode, data);
        }
    }

    /**
     * Landscape forces full screen, portrait forces it off, and any other orientation value
     * changes nothing.
     */
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = newConfig.orientation;
        if (orientation != Configuration.ORIENTATION_PORTRAIT) {
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            return;
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    }

    /**
     * Drops pending handler messages so none runs against a destroyed activity, then unregisters
     * from EventBus.
     */
    @Override
    public final void onDestroy() {
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
        EventBus.getDefault().unregister(this);

        // Destroys only the web view in use, chosen by the same TbsWebViewMarker test, before
        // super.onDestroy.
        if (currentView != null) {
            if (currentView instanceof TbsWebViewMarker) {
                x5WebView.destroy();
            } else {
                systemWebView.destroy();
            }
        }

        super.onDestroy();
    }

    /**
     * Receives a new launch intent on the existing instance and loads its data URI once a web view
     * exists; getIntent still returns the original intent because setIntent is not called.
     */
    @Override
    public final void onNewIntent(Intent intent) {
        if (intent != null && currentView != null && intent.getData() != null) {
            loadUrl(intent.getData().toString());
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }
}
