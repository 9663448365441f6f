// Stand-in for the browser engine SDK (core status and calls): install listener, core method calls (none here) and the share dir.
package app.webload;

import android.content.Context;
import android.os.Bundle;

import java.io.File;

public final class CoreAccess {
    public static final InstallListener installListener = new InstallListener();

    public static final class InstallListener {
        public volatile int lastCode;

        public void onInstallFinished(int code) {
            lastCode = code;
        }
    }

    // The stand-in has no core code to call.
    public static Object callCoreMethod(Context context, String name, Bundle args) {
        return null;
    }

    public static File getCoreShareDir(Context context) {
        return context.getDir("core_share", Context.MODE_PRIVATE);
    }
}
