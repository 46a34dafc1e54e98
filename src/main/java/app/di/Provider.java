/*
 * Single-method supplier interface, the type that LazyProvider wraps.
 */
package app.di;

/** Part of the Play Core copy (its dependency injection): supplies an instance. */
public interface Provider<T> {
    T get();
}
