/*
 * Gives one shared handle to the private engine_prefs preferences file, created on the first
 * request.
 */
package app.webload;

import android.content.Context;
import android.content.SharedPreferences;

public final class PrefsHolder {
    public static PrefsHolder instance;

    public final SharedPreferences preferences;

    public PrefsHolder(Context context) {
        this.preferences = context.getSharedPreferences("engine_prefs", Context.MODE_PRIVATE);
    }

    public static synchronized PrefsHolder getInstance(Context context) {
        if (instance == null) {
            // The first caller's context opens the file; later calls ignore their context
            // argument.
            instance = new PrefsHolder(context);
        }
        return instance;
    }
}
