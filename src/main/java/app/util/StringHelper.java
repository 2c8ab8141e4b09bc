/*
 * Wraps a StringBuilder to start text and append several parts at once.
 */
package app.util;

/**
 * StringBuilder helpers.
 */
public final class StringHelper {

    public static StringBuilder startBuilder(String start) {
        return new StringBuilder(start);
    }

    /**
     * Appends to the caller's builder, which keeps growing, and returns all of its text.
     */
    public static String appendStrings(StringBuilder builder, String... parts) {
        for (String part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }
}
