/*
 * Holds one process-wide int, mode, starting at 0, which any class can read or write.
 */
package app.webload;

public final class Flags {
    public static int mode = 0;
}
