/*
 * Starts a worker thread that, if core.apk exists in InstallManager's install directory, installs
 * it with the archive's versionCode. The thread then sets SdkState.initialized and passes the
 * callback whether that file existed.
 */
package app.webload;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.io.File;

public final class Starter {
    // Engine init off the UI thread: installs a waiting core package, then reports to the callback.
    public static void start(Context context, InitCallback callback) {
        new Thread(() -> {
            File coreFile = new File(InstallManager.getInstallDir(context), "core.apk");
            boolean corePresent = coreFile.exists();
            if (corePresent) {
                PackageInfo info = context.getPackageManager().getPackageArchiveInfo(coreFile.getPath(), 0);
                // An unreadable archive gives null info, and version 0 is passed on.
                int version = info == null ? 0 : info.versionCode;
                InstallManager.getInstance().install(context, coreFile.getPath(), version);
            }
            // Set before the callback, so code it triggers already sees true. The callback runs on
            // this worker thread, not on the UI thread.
            SdkState.initialized = true;
            callback.onViewInitFinished(corePresent);
        }).start();
    }
}
