/*
 * Thin pass-throughs to the platform's runtime permission calls, reached through a Context or an
 * Activity.
 */
package permission;

import android.app.Activity;
import android.content.Context;

public final class ActivityRequester {
    public static int checkPermission(Context context, String permission) {
        // Yields PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED, as the platform reports.
        return context.checkSelfPermission(permission);
    }

    // Request code 1 is the one MainActivity.onRequestPermissionsResult records.
    public static void requestPermissions(Activity activity, String[] permissions) {
        activity.requestPermissions(permissions, 1);
    }
}
