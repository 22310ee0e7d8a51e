package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/** Stand-in for Minecraft's block state: the block alone. */
public final class BlockState {

    private final Block block;

    public BlockState(final Block block) {
        this.block = block;
    }

    public boolean isAir() {
        // The game also counts cave and void air.
        return block == Blocks.AIR;
    }

    public boolean is(final Block other) {
        return block == other;
    }
}
