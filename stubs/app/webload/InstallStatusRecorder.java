// Stand-in for the browser engine SDK (install status store): persists the last install status and its time.
package app.webload;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public final class InstallStatusRecorder {
    public static InstallStatusRecorder instance;
    public final SharedPreferences preferences;
    public final Map<String, Object> values = new HashMap<>(); // values waiting for commit()

    private InstallStatusRecorder(Context context) {
        preferences = context.getSharedPreferences("install_status", Context.MODE_PRIVATE);
    }

    public static synchronized InstallStatusRecorder getInstance(Context context) {
        if (instance == null) {
            instance = new InstallStatusRecorder(context.getApplicationContext());
        }
        return instance;
    }

    public void setInstallStatus(int status) {
        preferences.edit()
                .putInt("install_status", status)
                .putLong("install_time", System.currentTimeMillis())
                .commit();
    }

    public long getLastRecordTime() {
        return preferences.getLong("install_time", 0);
    }

    public void commit() {
        SharedPreferences.Editor editor = preferences.edit();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof Boolean) {
                editor.putBoolean(entry.getKey(), (Boolean) value);
            } else if (value instanceof Integer) {
                editor.putInt(entry.getKey(), (Integer) value);
            } else if (value instanceof Long) {
                editor.putLong(entry.getKey(), (Long) value);
            } else {
                editor.putString(entry.getKey(), String.valueOf(value));
            }
        }
        editor.commit();
        values.clear();
    }
}
