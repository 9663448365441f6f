/*
 * Shares engine startup state across threads: the initialized flag and one InitTask slot.
 */
package app.webload;

public final class SdkState {
    // Set by Starter's thread.
    public static volatile boolean initialized = false;
    public static InitTask initTask;
}
