/*
 * Keeps one lazily created shared instance that stores the time of the last check in engine_prefs
 * under last_check.
 */
package app.webload;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.DateFormat;
import java.util.Date;

import app.TimeUtil;

public final class Updater {
    public static Updater instance;

    public static synchronized Updater getInstance() {
        if (instance == null) {
            instance = new Updater();
        }
        return instance;
    }

    // Records the check time, unless already checked today and not forced.
    public void check(Context context, boolean force) {
        SharedPreferences prefs = PrefsHolder.getInstance(context).preferences;
        long now = TimeUtil.now();
        DateFormat day = DateFormat.getDateInstance();
        // Compares calendar days in the default locale and time zone, so checks at 23:59 and 00:01
        // fall on different days and both record. With nothing stored, 0 is the epoch, a past day,
        // so the first check records.
        if (!force && day.format(new Date(prefs.getLong("last_check", 0L))).equals(day.format(new Date(now)))) {
            return;
        }
        // commit writes synchronously; its success result is ignored.
        prefs.edit().putLong("last_check", now).commit();
    }
}
