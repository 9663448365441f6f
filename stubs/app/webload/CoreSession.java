// Stand-in for the browser engine SDK (engine session): holds the app context and marks the session started.
package app.webload;

import android.content.Context;

public final class CoreSession {
    public static CoreSession instance;
    public final Context context;
    public boolean started;

    private CoreSession(Context context) {
        this.context = context;
    }

    public static synchronized void attach(Context context) {
        if (instance == null) {
            instance = new CoreSession(context.getApplicationContext());
        }
    }

    public static synchronized CoreSession getInstance() {
        return instance;
    }

    // The engine's session start; on the stand-in it only records that it ran.
    public static synchronized void start() {
        instance.started = true;
    }
}
