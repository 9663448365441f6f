/*
 * Wraps android.util.Log. Debug lines are written only while enabled is set, and init copies that
 * flag once from AppConfig.debugEnabled; info and error always log.
 */
package app;

import android.content.Context;
import android.util.Log;

public final class DebugLog {
    public static Context context;
    public static boolean enabled = false;

    /**
     * Must run after AppConfig.debugEnabled has its value, because later changes to that field are
     * not seen here.
     */
    public static void init(Context context) {
        DebugLog.context = context;
        enabled = AppConfig.debugEnabled;
    }

    public static void log(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
