/*
 * Provider that assembles an AssetPackManager from ten injected providers. The constructor only
 * stores them, and nothing is resolved until get() is called. Each get() builds a new manager from
 * the settings store and the pack-state store. It also gets lazy wrappers around the chunk
 * extractor and background executor providers. Whether repeated get() calls share underlying
 * instances depends entirely on the injected providers.
 */
package app.oblanex;

import app.di.LazyProvider;
import app.di.Provider;
import app.di.Providers;
import app.listeners.ListenerRegistry;
import app.state.SessionStore;

import java.util.concurrent.Executor;

public final class AssetPackManagerFactory implements Provider {

    /**
     * Read only through Providers.lazy in get(), so get() never resolves it directly.
     */
    public final Provider<Executor> backgroundExecutorProvider;

    public final Provider<ChunkExtractor> extractorProvider;
    public final Provider<ListenerRegistry> listenerProvider;
    public final Provider<MainHandler> mainHandlerProvider;
    public final Provider<ChunkNotifier> notifierProvider;
    public final Provider<PackStateStore> packStorageProvider;
    public final Provider<ServiceBinder> serviceProvider;
    public final Provider<SessionStore> storeProvider;

    public final Provider<Unzipper> unzipperProvider;
    public final Provider<SettingsStore> settingsProvider;

    @Override
    public final Object get() {
        SettingsStore settingsStore = (SettingsStore) settingsProvider.get();
        LazyProvider lazyAssetProvider = Providers.lazy(extractorProvider);
        PackStateStore packStateStore = (PackStateStore) packStorageProvider.get();
        ListenerRegistry registry = (ListenerRegistry) listenerProvider.get();
        ChunkNotifier chunkNotifier = (ChunkNotifier) notifierProvider.get();
        MainHandler mainHandler = (MainHandler) mainHandlerProvider.get();
        ServiceBinder serviceBinder = (ServiceBinder) serviceProvider.get();
        LazyProvider lazyExecutorProvider = Providers.lazy(backgroundExecutorProvider);
        SessionStore sessionStore = (SessionStore) storeProvider.get();
        Unzipper unzipper = (Unzipper) unzipperProvider.get();

        Object shared = AssetPackManager.SHARED;

        return new AssetPackManager(settingsStore, lazyAssetProvider, packStateStore, lazyExecutorProvider);
    }

    /**
     * Parameter order differs from field declaration order. Callers must pass providers in the
     * order listed here, from settings first to unzipper last.
     */
    public AssetPackManagerFactory(Provider<SettingsStore> settingsProvider, Provider<ChunkExtractor> extractorProvider, Provider<PackStateStore> packStorageProvider, Provider<ListenerRegistry> listenerProvider, Provider<ChunkNotifier> notifierProvider, Provider<MainHandler> mainHandlerProvider, Provider<ServiceBinder> serviceProvider, Provider<Executor> backgroundExecutorProvider, Provider<SessionStore> storeProvider, Provider<Unzipper> unzipperProvider) {
        this.settingsProvider = settingsProvider;
        this.extractorProvider = extractorProvider;
        this.packStorageProvider = packStorageProvider;
        this.listenerProvider = listenerProvider;
        this.notifierProvider = notifierProvider;
        this.mainHandlerProvider = mainHandlerProvider;
        this.serviceProvider = serviceProvider;
        this.backgroundExecutorProvider = backgroundExecutorProvider;
        this.storeProvider = storeProvider;
        this.unzipperProvider = unzipperProvider;
    }

}
