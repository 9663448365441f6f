// Stand-in for the browser engine SDK (report uploader): queues reports on the main looper and "sends" them to a local list.
package app.webload;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class ErrorReporter {
    public static ErrorReporter instance;
    public final WebLoadHandler handler = new WebLoadHandler(this, Looper.getMainLooper(), 0);
    public final List<PendingReport> pending = new ArrayList<>();
    public final List<PendingReport> sent = new ArrayList<>(); // the stand-in of the report server

    public static synchronized ErrorReporter getInstance(Context context) {
        if (instance == null) {
            instance = new ErrorReporter();
        }
        return instance;
    }

    public void reportEvent(int code, String message) {
        PendingReport report = new PendingReport(code, message, System.currentTimeMillis());
        handler.obtainMessage(0x258, code, 0, report).sendToTarget();
        handler.sendEmptyMessage(0x259);
    }

    public void reportError(int code, Throwable error) {
        reportEvent(code, Log.getStackTraceString(error));
    }

    public static void processRequest(ErrorReporter reporter, int code, PendingReport report) {
        reporter.pending.add(report);
    }

    public void sendPending() {
        sent.addAll(pending);
        pending.clear();
    }
}
