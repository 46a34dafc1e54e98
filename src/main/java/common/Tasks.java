/*
 * verify throws NullPointerException with a fixed message for a null instance, and returns
 * normally otherwise.
 */
package common;

/** Part of the Play Core copy (its injection checks): a provided instance must not be null. */
public final class Tasks {
    private Tasks() {
    }

    public static void verify(Object provided) {
        if (provided == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
    }
}
