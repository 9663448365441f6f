/*
 * Bundles a context, a Tracker and an int kind in final fields; it holds data only and runs
 * nothing itself.
 */
package app.webload;

import android.content.Context;

public final class InitTask {
    public final Context context;
    public final Tracker tracker;
    public final int kind;

    public InitTask(Context context, Tracker tracker, int kind) {
        this.context = context;
        this.tracker = tracker;
        this.kind = kind;
    }
}
