/*
 * Writes a throwable's full stack trace as one error entry tagged ErrorLogger.
 */
package app;

import android.util.Log;

public final class ErrorLogger {
    public static void log(Throwable t) {
        Log.e("ErrorLogger", Log.getStackTraceString(t));
    }
}
