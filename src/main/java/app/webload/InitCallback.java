/*
 * Called from Starter's worker thread when engine startup ends. It sets AppConfig.appReady whether
 * or not a core package was installed.
 */
package app.webload;

import android.content.Context;

import app.AppConfig;

public final class InitCallback {
    public final Context context;
    public final Tracker tracker;

    public InitCallback(Context context, Tracker tracker) {
        this.context = context;
        this.tracker = tracker;
    }

    public void onViewInitFinished(boolean withCore) {
        AppConfig.appReady = true;
    }
}
