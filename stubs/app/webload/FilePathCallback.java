// Stand-in for the browser engine SDK (file chooser callback type): receives the picked file URIs.
package app.webload;

import android.net.Uri;

public interface FilePathCallback {
    void onReceiveValue(Uri[] value);
}
