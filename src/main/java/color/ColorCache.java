/*
 * Holds one scratch array of doubles per thread; each thread's value starts out null.
 */
package color;

public final class ColorCache {
    public static final ThreadLocal<double[]> tempArray = new ThreadLocal<>();
}
