/*
 * Declares a Fabric mod entry point whose startup hook does nothing.
 */
package dev.welvotra.flatsavannaterralithaddon;

import net.fabricmc.api.ModInitializer;

public final class FsTerralithFabric implements ModInitializer {
    /**
     * Fabric calls this at mod initialization; the empty body registers nothing.
     */
    @Override
    public void onInitialize() {
    }
}
