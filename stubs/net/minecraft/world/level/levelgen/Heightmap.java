package net.minecraft.world.level.levelgen;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/** Stand-in for Minecraft's heightmaps. */
public final class Heightmap {

    private Heightmap() {}

    /** The world-generation heightmaps: every non-air block, or every block but air and water. */
    public enum Types {
        WORLD_SURFACE_WG,
        OCEAN_FLOOR_WG;

        /** Whether this heightmap counts the block. */
        public boolean counts(final BlockState state) {
            return !state.isAir() && (this == WORLD_SURFACE_WG || !state.is(Blocks.WATER));
        }
    }
}
