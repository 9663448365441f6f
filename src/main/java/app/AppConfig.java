/*
 * Holds the app's settings as mutable static fields that every screen and listener reads directly,
 * plus small file helpers. A cross-process lock comes from openLockFile, then tryLock on its
 * stream, and is given back with releaseLock on both. The delete helper walks a directory tree
 * depth first. The helpers never throw on I/O failure: they return null or swallow the error.
 */
package app;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileLock;
import java.nio.file.Files;

public final class AppConfig {
    // Set by MainApplication.onCreate; the defaults equal the values set there.
    public static boolean showWelcome = true;
    public static boolean showTopSearchBar = true;
    public static boolean fullScreen = false;
    public static String homeUrlList = "";
    public static String shareText = "";
    public static boolean pushEnabled = false;
    public static boolean cacheDisabled = false;
    public static boolean zoomEnabled = false;
    public static boolean landscapeEnabled = false;
    public static boolean hideWebView = false;
    public static boolean confirmExit = false;
    public static String umengAppKey = "";
    public static boolean statsEnabled = false;
    public static String statsKey = "";
    public static String themeColor = "";
    public static boolean adsEnabled = false;
    public static String userAgent = "";
    public static boolean locationEnabled = false;
    public static String adUnitId = "";
    public static String privacyUrl = "";
    public static String appTitle = "";
    public static String configName = "";
    public static boolean checkUpdate = false;
    public static boolean notificationsEnabled = true;
    public static boolean debugEnabled = false;
    public static boolean javascriptEnabled = true;
    public static boolean domStorageEnabled = true;
    public static boolean fileAccessEnabled = true;
    public static boolean clearCacheOnExit = false;
    public static String channelName = "";
    public static String extraParams = "";
    public static boolean sideMenuEnabled = false;
    public static boolean showBottomBar = false;

    // Read only by the app.
    public static boolean portraitMode = true;
    public static String statusBarColor = "#FFFFFF";
    /**
     * Volatile so that InitCallback's write from Starter's worker thread becomes visible to other
     * threads without locking.
     */
    public static volatile boolean appReady = false;
    public static boolean allowScreenshot = true;
    public static boolean allowTextSelection = true;
    public static boolean backOnKey = false;
    public static boolean defaultScriptSkipped = false;
    public static boolean extraScriptEnabled = false;
    public static boolean enabled = true;
    public static boolean forceUpdate = false;
    public static String inAppUrlKeywords = "";
    public static String injectedScript = "";
    public static String permissionConfig = "true,true,true";
    public static boolean requestPermissions = false;
    public static boolean requireAgree = false;
    public static boolean showCountdown = true;
    public static boolean showPrivacy = false;
    public static String popupUrl = "";
    public static String popupTitle = "";
    public static boolean showStartDialog = false;
    public static String startDialogMessage = "";
    public static String startDialogUrl = "";
    public static boolean startDialogCancelable = true;
    public static boolean skipHomePage = false;
    public static String updateUrl = "";
    public static String lawsUrl = "";

    public static boolean isInstallAllowed(Context context) {
        // Any usable byte on the files directory's volume is enough. getUsableSpace returns 0 when
        // the path names no partition, which counts as not allowed.
        return context.getFilesDir().getUsableSpace() > 0;
    }

    public static FileOutputStream openLockFile(Context context, String name) {
        try {
            // Opening creates or truncates the file, e.g. name "engine" opens engine.lock in the
            // files directory. A FileNotFoundException (an IOException) gives null, and tryLock
            // accepts that null.
            return new FileOutputStream(new File(context.getFilesDir(), name + ".lock"));
        } catch (IOException e) {
            return null;
        }
    }

    public static FileLock tryLock(FileOutputStream stream) {
        if (stream == null) {
            return null;
        }
        try {
            // tryLock returns null at once when another process holds the lock, instead of
            // waiting. It throws OverlappingFileLockException when this JVM already holds it, and
            // the broad catch turns that into null too.
            return stream.getChannel().tryLock();
        } catch (Exception e) {
            return null;
        }
    }

    public static void releaseLock(FileLock lock, FileOutputStream stream) {
        try {
            // The lock is released before the stream is closed, and each IOException is ignored on
            // its own so the close still runs when release fails.
            lock.release();
        } catch (IOException ignored) {
        }
        try {
            stream.close();
        } catch (IOException ignored) {
        }
    }

    // Deletes a file, or a directory recursively; keepRoot keeps the directory itself.
    public static void delete(File file, boolean keepRoot, boolean followLinks) {
        // With followLinks false a symbolic link is neither entered nor removed, so the walk stays
        // inside the tree. With true, a linked directory's target contents are deleted and then
        // the link itself.
        if (!followLinks && Files.isSymbolicLink(file.toPath())) {
            return;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            // listFiles gives null on an I/O error. The children are then skipped, and the delete
            // below quietly leaves a non-empty directory in place.
            if (children != null) {
                for (File child : children) {
                    delete(child, false, followLinks);
                }
            }
            // Only the top call can keep its root, since the recursion always passes false. For
            // example, delete(dir, true, false) empties dir but leaves dir itself.
            if (keepRoot) {
                return;
            }
        }
        // The boolean result is ignored, so a file that cannot be removed stays without any
        // signal.
        file.delete();
    }
}
