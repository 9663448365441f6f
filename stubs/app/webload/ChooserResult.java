// Stand-in for the browser engine SDK (file chooser result): forwards the picked URIs to the page's ValueCallback.
package app.webload;

import android.net.Uri;
import android.webkit.ValueCallback;

public final class ChooserResult implements FilePathCallback {
    public final ValueCallback<Uri[]> callback;

    public ChooserResult(ValueCallback<Uri[]> callback) {
        this.callback = callback;
    }

    @Override
    public void onReceiveValue(Uri[] value) {
        callback.onReceiveValue(value);
    }
}
