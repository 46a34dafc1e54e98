/*
 * Lazily builds one shared PackageInfoProvider, locking on the static instance so concurrent first
 * calls create only one. It prefers the application context, falling back to the given one when
 * that is null; later calls ignore their context.
 */
package app.packageinfo;

import android.content.Context;

public final class PackageInfoProviderHolder {
    public static PackageInfoProviderHolder instance = new PackageInfoProviderHolder();

    public PackageInfoProvider provider = null;

    public static PackageInfoProvider getProvider(Context context) {
        synchronized(instance) {
            if (instance.provider == null) {
                Context applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
                instance.provider = new PackageInfoProvider(applicationContext);
            }
            return instance.provider;
        }
    }
}
