// Stand-in for the browser engine SDK (web settings): wraps the inner system web view's WebSettings.
package app.webload;

import android.webkit.WebSettings;

public final class WebSettingsWrapper {
    public boolean usesX5Core; // the stand-in never runs on the engine's own core
    public final WebSettings systemSettings;
    public String cachePath;

    public WebSettingsWrapper(WebSettings systemSettings) {
        this.systemSettings = systemSettings;
    }

    public void hideZoomControls() {
        systemSettings.setDisplayZoomControls(false);
    }

    public void configureStorage() {
        systemSettings.setDatabaseEnabled(true);
    }

    public void configureCache() {
        systemSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
    }

    public void setCachePath(String path) {
        this.cachePath = path;
    }

    public void setPluginsOnDemand() {
        systemSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
    }
}
