package net.minecraft.world.level.biome;

/** Stand-in for Minecraft's biome; only used as a type argument. */
public final class Biome {

    private Biome() {}
}
