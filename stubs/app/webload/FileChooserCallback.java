// Stand-in for the browser engine SDK (file chooser hook): the app extends it to open its own chooser.
package app.webload;

public abstract class FileChooserCallback {
    public abstract void openFileChooser(ChooserResult result);
}
