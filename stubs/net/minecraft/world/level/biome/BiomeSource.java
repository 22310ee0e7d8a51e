package net.minecraft.world.level.biome;

import net.minecraft.core.Holder;

/** Stand-in for Minecraft's biome source. */
public abstract class BiomeSource {

    /** The biome at quart (4-block) coordinates. */
    public abstract Holder<Biome> getNoiseBiome(int x, int y, int z, Climate.Sampler sampler);
}
