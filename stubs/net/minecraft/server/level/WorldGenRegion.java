package net.minecraft.server.level;

import net.minecraft.world.level.LevelHeightAccessor;

/** Stand-in for Minecraft's world-generation region: the world seed. */
public final class WorldGenRegion implements LevelHeightAccessor {

    private final long seed;

    public WorldGenRegion(final long seed) {
        this.seed = seed;
    }

    public long getSeed() {
        return seed;
    }
}
