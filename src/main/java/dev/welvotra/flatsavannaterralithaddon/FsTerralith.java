package dev.welvotra.flatsavannaterralithaddon;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;

/**
 * Entry point for the FlatSavanna for Terralith addon.
 */
@Mod(FsTerralithCommon.MOD_ID)
public final class FsTerralith {

    /**
     * NeoForge passes the mod event bus here; nothing is registered on it.
     */
    public FsTerralith(IEventBus modEventBus) {
        // Intentionally empty.
    }
}
