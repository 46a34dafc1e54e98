// Stand-in for Fabric (not served by any registry here): only the members the tree calls.
package io.fabric.sdk.android;

import java.util.Collection;

/** A kit that brings other kits along; Fabric.with registers them too. */
public interface KitGroup {
    Collection<? extends Kit> getDependencies();
}
