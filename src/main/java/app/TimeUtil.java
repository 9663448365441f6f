/*
 * Returns wall-clock milliseconds since the epoch; Updater uses it for its daily check.
 */
package app;

public final class TimeUtil {
    public static long now() {
        return System.currentTimeMillis();
    }
}
