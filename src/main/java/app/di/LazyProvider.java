/*
 * Wrapper that asks another Provider only once and then keeps returning that result.
 */
package app.di;

/** Part of the Play Core copy: a provider asked once, on first use; later calls return that instance. */
public final class LazyProvider<T> implements Provider<T> {
    private Provider<T> provider;
    private T instance;

    public LazyProvider(Provider<T> provider) {
        this.provider = provider;
    }

    @Override
    public synchronized T get() {
        // provider is set to null after the first successful call, so null marks the instance as
        // ready. If the wrapped get throws, provider stays set and the next call tries again;
        // synchronized stops two threads from both asking.
        if (provider != null) {
            instance = provider.get();
            provider = null;
        }
        return instance;
    }
}
