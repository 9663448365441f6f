/*
 * Process-wide raw Hashtable into which the app copies its stored preference values at start-up.
 */
package update;

import java.util.Hashtable;

public final class PreferenceStore {
    public static final Hashtable values = new Hashtable();
}
