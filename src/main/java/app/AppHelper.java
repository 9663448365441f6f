/*
 * Static helpers plus process-wide state: binary searches over sorted arrays, a cached package
 * check, warning-level logging, a first-write-wins settings map, and UI shortcuts for messages and
 * the download bar. isPackageAllowed caches its answer in appContext and isProductionBuild.
 * putSetting creates settings on first use, so settings stays null until then.
 */
package app;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import java.util.HashMap;

import downloads.DownloadButtonListener;
import app.tasks.MessageTask;
import app.ui.listeners.ActionClickListener;
import util.MessageFormatter;
import webshell.browser.main.MainActivity;
import webshell.browser.main.StringDecoder;

public abstract class AppHelper {

    /**
     * Searches the first size elements of an ascending array and returns the index of a match, or
     * ~insertionPoint when the value is absent. Example with {1,3,5}, size 3, value 4: mid 1 holds
     * 3, so low becomes 2; mid 2 holds 5, so high becomes 1; the loop ends and ~2 = -3 is
     * returned, which ~ turns back into 2.
     */
    public static int binarySearchInts(int size, int value, int[] array) {
        int high = size - 1;
        int low = 0;

        while (low <= high) {
            // Addition binds tighter than >>>, so this is (low + high) shifted unsigned, which
            // still gives the right midpoint when the sum overflows int.
            int mid = low + high >>> 1;
            int midValue = array[mid];
            if (midValue < value) low = mid + 1;
            else {
                if (midValue <= value) return mid;

                high = mid - 1;
            }
        }
        return ~low;
    }

    /**
     * Same search as binarySearchInts over longs, but the array comes first in the parameter list.
     */
    public static int binarySearchLongs(long[] array, int size, long value) {
        int high = size - 1;
        int low = 0;

        while (low <= high) {
            int mid = low + high >>> 1;
            long midValue = array[mid];
            if (midValue < value) low = mid + 1;
            else {
                if (midValue <= value) return mid;

                high = mid - 1;
            }
        }
        return ~low;
    }

    /**
     * Returns false only when the package name equals one of the five decoded names; after any
     * exception the method logs it and falls through to true.
     */
    public static boolean isPackageAllowed(Context host) {
        try {
            // result is cached per application context
            if (appContext != null && appContext.equals(host.getApplicationContext())) return isProductionBuild;
            appContext = host.getApplicationContext();
            String curPackage = appContext.getPackageName();
            String[] excludedPackages = new String[]{StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")};
            for (String pkg : excludedPackages) {
                if (curPackage.equals(pkg)) {
                    isProductionBuild = false;
                    return false;
                }
            }
        } catch (Throwable t) {
            ErrorLogger.log(t);
        }
        isProductionBuild = true;
        return true;
    }

    public static void logDebug(Object module, String format, Object... args) {
        logWithLevel(Log.DEBUG, module, null, format, args);
    }

    public static void logWarning(Object module, String format, Object... args) {
        logWithLevel(Log.WARN, module, null, format, args);
    }

    /**
     * Only WARN and above reach Log.println, so logDebug prints nothing. The tag is a decoded
     * prefix plus the simple name of module itself when it is a Class, otherwise of its runtime
     * class, so module must not be null.
     */
    public static void logWithLevel(int level, Object module, Throwable t, String format, Object... args) {
        // only warnings and above are printed
        if (level < Log.WARN) return;
        String clsTag = (module instanceof Class ? (Class<?>) module : module.getClass()).getSimpleName();
        Log.println(level, StringDecoder.decode("").concat(clsTag), MessageFormatter.format(format, args));
        if (t != null) t.printStackTrace();
    }

    /**
     * Keeps the first value stored for each key and ignores later calls for that key. A value
     * containing = is cut to the text between its first and second =, with quotes and ] removed:
     * a="b"] becomes b, while a= splits into one piece and nothing is stored.
     */
    public static void putSetting(String key, String value) {
        if (settings == null) settings = new HashMap<>();
        if (!settings.containsKey(key)) {
            if (value != null && value.contains("=")) {
                String[] splits = value.split("=");
                if (splits == null || splits.length < 2) return;
                value = splits[1].replace("\"", "").replace("]", "");
            }
            settings.put(key, value);
        }
    }

    /**
     * Activities get the message posted to their UI thread through MessageTask; any other context
     * shows a long Toast from the calling thread.
     */
    public static void showMessage(Context context, String msg) {
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(new MessageTask(context, msg, 14));
        } else {
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * context must be a MainActivity or the cast throws. The add button's listener is installed
     * before performClick, so ActionClickListener runs with code at once; the cancel and pause
     * buttons are wired afterwards.
     */
    public static void showDownloadBar(Context context, String code) {
        MainActivity mainActivity = (MainActivity) context;
        mainActivity.downloadDiv.setVisibility(View.VISIBLE);
        mainActivity.mSingleDownloadAddBtn.setOnClickListener(new ActionClickListener(mainActivity, code, 2));
        mainActivity.mSingleDownloadAddBtn.performClick();
        mainActivity.mSingleDownloadCancelBtn.setOnClickListener(new DownloadButtonListener(mainActivity, 1));
        mainActivity.mSingleDownloadPauseBtn.setOnClickListener(new DownloadButtonListener(mainActivity, 2));
    }


    public static final String[] baseKeys;

    static {
        String[] keys = new String[5];
        keys[0] = StringDecoder.decode("");
        keys[1] = StringDecoder.decode("");
        keys[2] = StringDecoder.decode("");
        keys[3] = StringDecoder.decode("");
        keys[4] = StringDecoder.decode("");
        baseKeys = keys;
    }

    public static final String[] lookupKeys = new String[]{StringDecoder.decode(""),StringDecoder.decode(""),StringDecoder.decode(""),StringDecoder.decode(""),StringDecoder.decode(""),StringDecoder.decode(""),StringDecoder.decode(""),StringDecoder.decode(""),StringDecoder.decode(""),StringDecoder.decode(""),StringDecoder.decode(""),StringDecoder.decode(""),StringDecoder.decode(""),StringDecoder.decode(""),StringDecoder.decode(""),StringDecoder.decode(""),StringDecoder.decode(""),StringDecoder.decode("")};
    public static final int[] emptyIntArray = new int[0];
    public static final Object[] emptyObjectArray = new Object[0];
	public static int loadState;
    public static boolean checkedFlag;
    public static boolean isProductionBuild;
    public static Context appContext;
    public static HashMap settings;
    public static int screenWidth;
}
