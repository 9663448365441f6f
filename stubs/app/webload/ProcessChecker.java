// Stand-in for the browser engine SDK (process check): tells whether this is the app's main process.
package app.webload;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

public final class ProcessChecker {
    public static boolean isHostProcess(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int pid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
            if (info.pid == pid) {
                return context.getPackageName().equals(info.processName);
            }
        }
        return false;
    }
}
