// Stand-in for the browser engine SDK (core installer): posts install jobs to its own thread and copies core packages into place.
package app.webload;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;
import java.util.concurrent.locks.ReentrantLock;

import webshell.browser.main.StringDecoder;

public final class InstallManager {
    public static final ReentrantLock installLock = new ReentrantLock();
    public static final ReentrantLock fileLock = new ReentrantLock();
    public static InstallManager instance;

    public final HandlerThread thread;
    public final Looper looper;
    public final WebLoadHandler handler;
    public boolean keepApk = false;
    public long doneTime;

    private InstallManager() {
        thread = new HandlerThread("core_install");
        thread.start();
        looper = thread.getLooper();
        handler = new WebLoadHandler(this, looper, 1);
    }

    public static synchronized InstallManager getInstance() {
        if (instance == null) {
            instance = new InstallManager();
        }
        return instance;
    }

    public void install(Context context, String apkPath, int version) {
        handler.obtainMessage(1, new Object[]{context, apkPath, version}).sendToTarget();
    }

    public void requestInstallFromHost(Context context, Context hostContext, int version) {
        handler.obtainMessage(2, new Object[]{context, hostContext, version}).sendToTarget();
    }

    public void requestInstallFromBundle(Context context, Bundle bundle) {
        handler.obtainMessage(3, new Object[]{context, bundle}).sendToTarget();
    }

    public void copyCore(Context context, File file, int version) {
        handler.obtainMessage(4, new Object[]{context, file, version}).sendToTarget();
    }

    public boolean prepareInstall(Context context) {
        return getInstallDir(context).isDirectory();
    }

    // Copies the apk recorded with TbsSharedPrefs.putString into place.
    public boolean finishInstall(Context context) {
        TbsSharedPrefs.getInstance(context);
        Properties properties = TbsSharedPrefs.loadProperties();
        return properties != null && installLocalCore(properties.getProperty(StringDecoder.decode("")), context);
    }

    public static boolean installLocalCore(String path, Context context) {
        return copy(new File(path), new File(getCoreDir(context, 0), "core.apk"));
    }

    public void onInstallDone() {
        doneTime = System.currentTimeMillis();
    }

    public boolean installFromBundle(Context context, Bundle bundle) {
        return installLocalCore(bundle.getString("apk_path"), context);
    }

    public static boolean installFromHost(InstallManager manager, Context context, Context hostContext, int version) {
        boolean copied = copy(new File(getCoreDir(hostContext, 0), "core.apk"), new File(getCoreDir(context, 0), "core.apk"));
        if (copied) {
            TbsSharedPrefs.getInstance(context);
            TbsSharedPrefs.setInstallState(version, 2);
        }
        return copied;
    }

    public static boolean validateCoreFile(Context context, File file) {
        return file.exists() && archiveVersion(context, file) > 0;
    }

    public static int getInstalledVersion(Context context) {
        File core = new File(getCoreDir(context, 0), "core.apk");
        return core.exists() ? archiveVersion(context, core) : 0;
    }

    public static int getInstallResultCode(Context context) {
        return getInstalledVersion(context) > 0 ? 220 : 221;
    }

    public static File getInstallDir(Context context) {
        return context.getDir("core_install", Context.MODE_PRIVATE);
    }

    public static File getCoreDir(Context context, int n) {
        return context.getDir("core_" + n, Context.MODE_PRIVATE);
    }

    public static void setCoreCopied(Context context, boolean copied) {
        prefs(context).edit().putBoolean("core_copied", copied).commit();
    }

    public static void stopRetrying(Context context) {
        prefs(context).edit().putBoolean("stop_retrying", true).commit();
    }

    public static boolean isInstallSkipped(Context context) {
        return prefs(context).getBoolean("stop_retrying", false);
    }

    // Clears the install state, versions and retry counts.
    public static void resetInstallState(Context context) {
        TbsSharedPrefs.getInstance(context).ints.edit().clear().commit();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("core_install", Context.MODE_PRIVATE);
    }

    private static int archiveVersion(Context context, File file) {
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(file.getPath(), 0);
        return info == null ? 0 : info.versionCode;
    }

    private static boolean copy(File from, File to) {
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
