/*
 * Static slot for an application-wide Context; the app fills it in during start-up.
 */
package common;

import android.content.Context;

public final class AppContextHolder {
    public static Context appContext;
}
