/*
 * Fills "{}" placeholders from left to right with the string form of each argument.
 */
package util;

public final class MessageFormatter {
    // Replaces each "{}" by the next argument; extra "{}" stay as they are.
    public static String format(String pattern, Object... args) {
        if (pattern == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        int start = 0;
        int argIndex = 0;
        int at;
        // Example: format("a{}b{}", 1) appends "a1" and sets start to 3, then runs out of
        // arguments and appends the rest, giving "a1b{}". Extra arguments are ignored.
        while (argIndex < args.length && (at = pattern.indexOf("{}", start)) >= 0) {
            sb.append(pattern, start, at).append(String.valueOf(args[argIndex++]));
            start = at + 2;
        }
        sb.append(pattern.substring(start));
        return sb.toString();
    }
}
