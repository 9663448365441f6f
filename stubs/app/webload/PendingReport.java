// Stand-in for the browser engine SDK (report record): one event or error report waiting to be sent.
package app.webload;

public final class PendingReport {
    public final int code;
    public final String message;
    public final long time;

    public PendingReport(int code, String message, long time) {
        this.code = code;
        this.message = message;
        this.time = time;
    }
}
