/*
 * Sets up process-wide state for a web-shell browser app before any activity runs.
 * attachBaseContext unpacks the installed APK into the data directory through AssetUnpacker unless
 * its skip flag is set, and turns any failure into an exception that stops startup. onCreate fills
 * the static AppConfig fields and records the context, main thread and a main-thread Handler. It
 * then mirrors one preferences file into PreferenceStore and may clear another when a stored
 * version no longer matches an installed package. Last, it creates the shared InitTask, optionally
 * checks for updates and hands an InitCallback to Starter.
 */
package webshell.browser.main;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.util.Log;
import android.view.WindowManager;

import analytics.Analytics;

import app.AppConfig;
import app.AppHelper;
import app.DebugLog;

import update.PreferenceStore;

import com.umeng.commonsdk.UMConfigure;

import loader.AssetUnpacker;

import java.io.File;
import java.util.Map;

import shellapp.res.R;

import app.webload.Flags;
import app.webload.InitCallback;
import app.webload.InitTask;
import app.webload.PrefsHolder;
import app.webload.SdkState;
import app.webload.Starter;
import app.webload.Tracker;
import app.webload.Updater;

import common.AppContextHolder;

/**
 * instance, mainThreadId and mainHandler keep their defaults until onCreate runs.
 */
public class MainApplication extends Application {
    public static MainApplication instance = null;
    public static int mainThreadId;
    public static Handler mainHandler;
    public static boolean paused = false;

    public static boolean enabled = true;

    public MainApplication() {
    }

    @Override
    public final void attachBaseContext(Context base) {
        String installMessage;
        super.attachBaseContext(base);
        String tag = StringDecoder.decode("");
        Log.i(tag, StringDecoder.decode(""));

        ApplicationInfo applicationInfo = null;
        String skippedMessage = StringDecoder.decode("");
        // When the unpacker reports it should skip, nothing is installed and only the skip message
        // is logged.
        if (AssetUnpacker.skipInstall) {
            installMessage = skippedMessage;
        } else {
            try {
                // A failure here is only logged; the null check below then ends the method without
                // installing.
                try {
                    applicationInfo = getApplicationInfo();
                } catch (RuntimeException e) {
                    Log.w(tag, StringDecoder.decode(""), e);
                }

                if (applicationInfo == null) {
                    Log.i(tag, StringDecoder.decode(""));
                    // Returning here also skips the final log line, so startup goes on without
                    // unpacked files.
                    return;
                }

                // The installed APK path is the source and the app's private data directory is the
                // target.
                File from = new File(applicationInfo.sourceDir);
                File to = new File(applicationInfo.dataDir);

                AssetUnpacker.install(this, from, to);
            } catch (Exception e) {
                Log.e(tag, StringDecoder.decode(""), e);
                // Install failures are rethrown unchecked, which aborts process start; the message
                // embeds the original exception message.
                throw new RuntimeException(StringDecoder.decode("") + e.getMessage() + ").");
            }

            installMessage = StringDecoder.decode("");
        }

        Log.i(tag, installMessage);
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        // Initialize the configuration values.
        AppConfig.showWelcome = Boolean.parseBoolean("true");
        AppConfig.showTopSearchBar = Boolean.parseBoolean("true");
        AppConfig.fullScreen = Boolean.parseBoolean("false");
        AppConfig.homeUrlList = StringDecoder.decode("");
        AppConfig.shareText =  "";
        AppConfig.pushEnabled = Boolean.parseBoolean("false");
        AppConfig.cacheDisabled = Boolean.parseBoolean("false");
        AppConfig.zoomEnabled = Boolean.parseBoolean("false");
        AppConfig.landscapeEnabled= Boolean.parseBoolean("false");
        AppConfig.hideWebView = Boolean.parseBoolean("false");
        AppConfig.confirmExit = Boolean.parseBoolean("false");
        AppConfig.umengAppKey = "";
        AppConfig.statsEnabled = Boolean.parseBoolean("false");
        AppConfig.statsKey = "";
        AppConfig.themeColor = StringDecoder.decode("");
        AppConfig.adsEnabled = Boolean.parseBoolean("false");
        AppConfig.userAgent = StringDecoder.decode("");
        AppConfig.locationEnabled = Boolean.parseBoolean("false");
        AppConfig.adUnitId = "";
        AppConfig.privacyUrl = "";
        AppConfig.appTitle = StringDecoder.decode("");
        AppConfig.configName = StringDecoder.decode("");
        AppConfig.checkUpdate = Boolean.parseBoolean("false");
        AppConfig.notificationsEnabled = Boolean.parseBoolean("true");
        AppConfig.debugEnabled = Boolean.parseBoolean("false");
        AppConfig.javascriptEnabled= Boolean.parseBoolean("true");
        AppConfig.domStorageEnabled = Boolean.parseBoolean("true");
        AppConfig.fileAccessEnabled = Boolean.parseBoolean("true");
        AppConfig.clearCacheOnExit= Boolean.parseBoolean("false");
        AppConfig.channelName = "";
        AppConfig.extraParams = "";
        AppConfig.sideMenuEnabled = Boolean.parseBoolean("false");
        AppConfig.showBottomBar = Boolean.parseBoolean("false");

        Context applicationContext = getApplicationContext();
        if (applicationContext == null) {
            throw new IllegalArgumentException(StringDecoder.decode(""));
        }
        // Stored so later code can reach a context without holding this Application.
        AppContextHolder.appContext = applicationContext.getApplicationContext();

        // Umeng pre-initialization runs only when a non-empty key is configured.
        if (!AppConfig.umengAppKey.equals("")) {
            UMConfigure.preInit(this, AppConfig.umengAppKey, getString(R.string.umeng_channel));
        }

        instance = this;
        // onCreate runs on the main thread, so myTid gives its id and new Handler() binds to its
        // Looper.
        mainThreadId = android.os.Process.myTid();
        mainHandler = new Handler();

        int id;
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        // Display.getWidth gives the default display width in pixels.
        AppHelper.screenWidth = wm.getDefaultDisplay().getWidth();
        // Look up a dimension resource id by reflection and resolve its size.
        try {
            Class<?> dimenClass = Class.forName(StringDecoder.decode(""));
            Object dimenInstance = dimenClass.newInstance();
            // The field is read from a fresh instance and converted through its string form to an
            // int id; each reflective failure caught below is printed and startup continues.
            id = Integer.parseInt(dimenClass.getField(StringDecoder.decode("")).get(dimenInstance).toString());
            getResources().getDimensionPixelSize(id);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        // Copy all stored preferences into the in-memory store.
        String storeName = StringDecoder.decode("");
        // Entries are copied as they are, so a key already in PreferenceStore.values is
        // overwritten by the stored value.
        for (Map.Entry<String, ?> entry : getSharedPreferences(storeName, Context.MODE_PRIVATE).getAll().entrySet()) {
            PreferenceStore.values.put(entry.getKey(), entry.getValue());
        }

        // The same Tracker is shared by InitTask and InitCallback below.
        Tracker tracker = new Tracker();

        Analytics.getInstance().track(StringDecoder.decode(""));
        DebugLog.init(this);

        String logTag = StringDecoder.decode("");

        String otherPackage = StringDecoder.decode("");
        String versionLogPrefix = StringDecoder.decode("");
        // Clear the stored configuration when the other package's version changed.
        try {
            String appPackage = getApplicationInfo().packageName;
            // The version check runs only when this app's package name contains the other package
            // name.
            if (appPackage.contains(otherPackage)) {
                DebugLog.log(logTag, StringDecoder.decode(""));
                String storedVersionName = PrefsHolder.getInstance(this).preferences.getString(StringDecoder.decode(""), null);
                String installedVersionName = getPackageManager().getPackageInfo(otherPackage, 0).versionName;
                DebugLog.log(logTag, versionLogPrefix + storedVersionName + StringDecoder.decode("") + installedVersionName);
                // A null stored version means nothing is cleared; a stored value counts as current
                // when it contains the installed name as a substring, e.g. stored 2.1.0-beta with
                // installed 2.1.0 keeps the data.
                if (storedVersionName != null) {
                    if (!storedVersionName.contains(installedVersionName)) {
                        SharedPreferences dynamicConfigPrefs = getSharedPreferences(StringDecoder.decode(""), Context.MODE_PRIVATE);
                        if (dynamicConfigPrefs != null) {
                            SharedPreferences.Editor editor = dynamicConfigPrefs.edit();
                            editor.clear();
                            // commit writes synchronously, so the file is cleared before onCreate
                            // continues.
                            editor.commit();
                            DebugLog.log(logTag, StringDecoder.decode(""));
                        }
                    }
                }
            }

        } catch (Throwable e) {
            DebugLog.log(logTag,  StringDecoder.decode("") + e.getMessage());
        }

        // Created before the update check and Starter.start, so SdkState already holds it when
        // they run.
        SdkState.initTask = new InitTask(this, tracker, 7);
        if (AppHelper.isPackageAllowed(this)) {
            // The update check runs only for allowed packages; its flag is true exactly when
            // Flags.mode is 0.
            Updater.getInstance().check(this, Flags.mode == 0);
        }

        // Starting is the last step, after config, context and preferences are in place.
        Starter.start(this, new InitCallback(this, tracker));
    }
}
