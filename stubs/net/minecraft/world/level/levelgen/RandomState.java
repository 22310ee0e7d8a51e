package net.minecraft.world.level.levelgen;

import net.minecraft.world.level.biome.Climate;

/** Stand-in for Minecraft's per-world noise state; it holds the climate sampler. */
public final class RandomState {

    private final Climate.Sampler sampler = new Climate.Sampler();

    public Climate.Sampler sampler() {
        return sampler;
    }
}
