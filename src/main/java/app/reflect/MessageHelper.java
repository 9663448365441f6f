/*
 * Calls a method by name through reflection. It first tries public methods, including inherited
 * ones, then methods declared on the target's own class. Any failure, including an exception
 * thrown by the called method, returns null, which looks the same as a method returning null.
 */
package app.reflect;

import java.lang.reflect.Method;

public final class MessageHelper {
    // Calls a public method, else a declared (non-public) one; null on failure.
    public static Object invokeMethod(Object target, String name, Class[] types, Object[] args) {
        try {
            Method method;
            try {
                method = target.getClass().getMethod(name, types);
            } catch (NoSuchMethodException e) {
                // getDeclaredMethod searches only the runtime class itself, so a private method of
                // a superclass is not found.
                method = target.getClass().getDeclaredMethod(name, types);
                method.setAccessible(true);
            }
            return method.invoke(target, args);
        } catch (Exception e) {
            return null;
        }
    }
}
