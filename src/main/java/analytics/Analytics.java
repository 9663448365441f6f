/*
 * Keeps one lazily created shared instance whose track method appends each event name to an
 * in-memory list in call order.
 */
package analytics;

import java.util.ArrayList;
import java.util.List;

public final class Analytics {
    public static Analytics instance;

    // Tracked events, kept locally (no network).
    public final List<String> events = new ArrayList<>();

    /**
     * Synchronized so two threads calling at the same moment cannot each create an instance.
     */
    public static synchronized Analytics getInstance() {
        if (instance == null) {
            instance = new Analytics();
        }
        return instance;
    }

    public void track(String event) {
        events.add(event);
    }
}
