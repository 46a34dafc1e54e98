/*
 * Static factory for LazyProvider; the private constructor prevents instances.
 */
package app.di;

/** Part of the Play Core copy: wraps providers. */
public final class Providers {
    private Providers() {
    }

    public static <T> LazyProvider<T> lazy(Provider<T> provider) {
        return new LazyProvider<>(provider);
    }
}
