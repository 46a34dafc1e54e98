// Stand-in for Fabric (io.fabric.sdk.android:fabric, not served by any registry here): only the
// members the tree calls. It keeps the kits registered with with() for getKit(); nothing is sent
// anywhere.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

/** The registry of started kits. */
public final class Fabric {
    private static final Map<Class<?>, Kit> KITS = new LinkedHashMap<>();
    private static final Logger LOGGER = new Logger();

    private Fabric() {
    }

    /** Registers and starts the kits, with the kits each group brings. */
    public static synchronized void with(Context context, Kit... kits) {
        for (Kit kit : kits) {
            if (kit instanceof KitGroup) {
                for (Kit dependency : ((KitGroup) kit).getDependencies()) {
                    with(context, dependency);
                }
            }
            // Every call registers the kits again and starts each one at once on the caller's
            // thread, whereas Fabric initializes only on its first with() and starts kits in the
            // background.
            KITS.put(kit.getClass(), kit);
            kit.getPlatform();
        }
    }

    /** The registered kit of that class, or null before with() registered one. */
    public static synchronized <T extends Kit> T getKit(Class<T> kitClass) {
        return kitClass.cast(KITS.get(kitClass));
    }

    public static Logger getLogger() {
        return LOGGER;
    }
}
