/*
 * Appends to the caller's builder and returns all of its text, so a builder already holding "a"
 * yields "abc" for "b" and "c".
 */
package strings;

/** Outlined string building: appends both parts to the builder and returns its text. */
public final class StringConcatUtils {
    private StringConcatUtils() {
    }

    public static String concat(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }
}
