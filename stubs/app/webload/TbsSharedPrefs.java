// Stand-in for the browser engine SDK (install preferences): ints in SharedPreferences, strings in a Properties file.
package app.webload;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import webshell.browser.main.StringDecoder;

public final class TbsSharedPrefs {
    public static TbsSharedPrefs instance;
    public final SharedPreferences ints;
    public final File propertiesFile;

    private TbsSharedPrefs(Context context) {
        ints = context.getSharedPreferences("core_install_ints", Context.MODE_PRIVATE);
        propertiesFile = new File(context.getFilesDir(), "core_install.properties");
    }

    public static synchronized TbsSharedPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new TbsSharedPrefs(context.getApplicationContext());
        }
        return instance;
    }

    public static int getInt(String key) {
        return instance.ints.getInt(key, 0);
    }

    // -1 when nothing was recorded yet.
    public static int getCount(String key) {
        return instance.ints.getInt(key, -1);
    }

    public static void putInt(int value, String key) {
        instance.ints.edit().putInt(key, value).commit();
    }

    // Version and state go under the hidden keys the install flow reads; both are "" here, so the state (written last) wins.
    public static void setInstallState(int version, int state) {
        instance.ints.edit()
                .putInt(StringDecoder.decode(""), version)
                .putInt(StringDecoder.decode(""), state)
                .commit();
    }

    public static synchronized void putString(String key, String value) {
        Properties properties = loadProperties();
        if (properties == null) {
            properties = new Properties();
        }
        properties.setProperty(key, value);
        try (FileOutputStream out = new FileOutputStream(instance.propertiesFile)) {
            properties.store(out, null);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // null when nothing was stored yet or the file can't be read.
    public static synchronized Properties loadProperties() {
        if (!instance.propertiesFile.exists()) {
            return null;
        }
        Properties properties = new Properties();
        try (FileInputStream in = new FileInputStream(instance.propertiesFile)) {
            properties.load(in);
            return properties;
        } catch (IOException e) {
            return null;
        }
    }
}
